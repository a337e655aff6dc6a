/*
 * Robolectric tests of the wallet screens (balance, account details by month, withdrawal,
 * withdrawal records and paid real-name certification) against the ServerCase test server. Each
 * test signs in with wallet(), which opens the wallet from the "my" tab. It then moves on with
 * open(), which taps a view and builds whatever activity that tap started. settle() reads
 * ApiClient's private OkHttp client to wait until no calls are running or queued, then drains the
 * main looper, so that a reply's UI work has run before the test asserts. Expected list text is
 * rebuilt from the server's JSON tables, filtered to u1 and sorted the same way as the lists.
 */
package com.raldalin.jilibusiness.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.ServerCase;
import com.raldalin.jilibusiness.activity.MainActivity;
import com.raldalin.jilibusiness.base.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends ServerCase {
    @Test
    public void walletShowsBalanceAndOpensItsScreens() throws Exception {
        // Waits until the contribution label shows the server's Contribution value followed by %.
        // The balance label must then show the Balance as a double, for example 100.0.
        Activity bag = wallet("13800000001");
        JSONObject u1 = user("u1");
        waitFor(() -> t(bag, R.id.tv_contribution).equals("贡献值：" + u1.get("Contribution") + "%"));
        assertEquals(u1.getDoubleValue("Balance") + "", t(bag, R.id.tv_allmoney));
        assertEquals(MyMoneyOutBag.class, open(bag, R.id.bt_outmony).getClass());
        assertEquals(MoneyBaglist.class, open(bag, R.id.titel_right).getClass());
        assertEquals(OutmoneyList.class, open(bag, R.id.cus_1).getClass());
    }

    @Test
    public void accountDetailsByMonth() throws Exception {
        Activity list = open(wallet("13800000001"), R.id.titel_right);
        RecyclerView r = list.findViewById(R.id.recycler);
        // m is the current month, 1 to 12. pick is 5, or 4 when the current month is 5, so the
        // month picked from the popup always differs from the one shown first.
        int m = Calendar.getInstance().get(Calendar.MONTH) + 1, pick = m == 5 ? 4 : 5;
        // The list's first request must be answered before the comparison is worth polling.
        settle();
        waitFor(() -> rows(r).equals(expected("BalanceRecords", b -> month(b) == m)));
        assertEquals(m + "月", t(list, R.id.tv_mothe));
        list.findViewById(R.id.ll_showpop).performClick();
        // The month chooser is a popup whose content is a 12-entry ListView, from 1月 at position 0
        // to 12月 at position 11.
        ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(12, months.getCount());
        assertEquals("1月12月", months.getItemAtPosition(0) + "" + months.getItemAtPosition(11));
        // Position pick - 1 selects month pick. Its rows must contain both a + and a - line, so
        // both income and expense rendering are covered.
        months.performItemClick(null, pick - 1, 0);
        String picked = expected("BalanceRecords", b -> month(b) == pick);
        assertTrue(picked.contains("+") && picked.contains("-"));
        waitFor(() -> rows(r).equals(picked));
        assertEquals(pick + "月", t(list, R.id.tv_mothe));
    }

    @Test
    public void uncertifiedUserIsSentToCertification() throws Exception {
        // u2 is not certified, so tapping withdraw shows a dialog. Its positive button leads to
        // USerTrueName.
        Activity out = open(wallet("13800000002"), R.id.bt_outmony);
        waitFor(() -> t(out, R.id.tv_money).equals(user("u2").getDoubleValue("Balance") + ""));
        out.findViewById(R.id.bt_outmony).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先实名认证，成功之后再申请提现！", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(USerTrueName.class.getName(), next().getComponent().getClassName());
        // The WithdrawRecords table still has its 2 rows, so no withdrawal was recorded for the
        // refused request.
        assertEquals(2, server.db.getJSONArray("WithdrawRecords").size());
    }

    @Test
    public void withdrawalWithinTheBalance() throws Exception {
        Activity out = open(wallet("13800000001"), R.id.bt_outmony);
        waitFor(() -> t(out, R.id.tv_allmoney).equals("你的可提现金额为100.0元"));
        ((EditText) out.findViewById(R.id.ev_account)).setText("王小吉");
        ((EditText) out.findViewById(R.id.ev_truth_name)).setText("13800000001");
        EditText money = out.findViewById(R.id.ev_money);
        // Two amounts are refused in turn: 0 because it is not positive, and 100.01 because it
        // exceeds the 100.0 balance.
        for (String[] c : new String[][]{{"0", "提现金额必须大于0"}, {"100.01", "余额不足"}}) {
            money.setText(c[0]);
            out.findViewById(R.id.bt_outmony).performClick();
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // The withdraw-all button fills in the whole balance, 100.0, which is then accepted.
        out.findViewById(R.id.tv_comite_all_money).performClick();
        assertEquals("100.0", money.getText().toString());
        out.findViewById(R.id.bt_outmony).performClick();
        waitFor(out::isFinishing);
        assertEquals(MyMoneyOutBagOK.class.getName(), next().getComponent().getClassName());
        assertEquals(0, user("u1").getBigDecimal("Balance").signum());
        assertEquals(3, server.db.getJSONArray("WithdrawRecords").size());
        JSONObject w = last("WithdrawRecords"), b = last("BalanceRecords");
        // The last withdraw record joins Amount, Name and Account. The last balance record gives
        // EnumInOut 2 followed by Amount 100.0, which yields "2100.0".
        assertEquals("100.0王小吉13800000001 2100.0",
                w.get("Amount") + w.getString("Name") + w.get("Account") + " " + b.get("EnumInOut") + b.get("Amount"));
    }

    @Test
    public void withdrawalRecordsNewestFirst() throws Exception {
        Activity list = open(wallet("13800000001"), R.id.cus_1);
        // Both of u1's withdrawal records must appear, newest first, exactly as expected() orders
        // them.
        String all = expected("WithdrawRecords", w -> true);
        assertEquals(2, all.split("\n").length);
        waitFor(() -> rows(list.findViewById(R.id.recycler)).equals(all));
    }

    @Test
    public void certificationIsPaidThroughAlipayOrWechat() throws Exception {
        Activity cert = open(open(wallet("13800000002"), R.id.bt_outmony), R.id.titel_right);
        ((EditText) cert.findViewById(R.id.ev_account)).setText("李阿美");
        ((EditText) cert.findViewById(R.id.ev_truth_name)).setText("330100199001011234");
        // Lets the certification screen's start-up requests finish before payments are tried.
        settle();
        pay(cert, R.id.rb_wechat);
        pay(cert, R.id.rb_alipay);
        assertFalse(cert.isFinishing());
        assertFalse(user("u2").getBooleanValue("IsCertification"));
        // Each failed payment still leaves an Orders row of type certification. The WeChat attempt
        // came first and is stored with PaymentWay 2, and the Alipay attempt with 1.
        assertEquals("certification2李阿美,certification1李阿美", rows("Orders")
                .map(o -> o.getString("Type") + o.get("PaymentWay") + o.get("Name")).collect(Collectors.joining(",")));
        // Makes PayTask report status 9000, which this test treats as a successful payment. The
        // finally block resets it so later tests get the default result.
        PayTask.setTestResultStatus("9000");
        try {
            pay(cert, R.id.rb_alipay);
        } finally {
            PayTask.setTestResultStatus(null);
        }
        assertTrue(cert.isFinishing());
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shows the pay dialog and checks its price against Settings.RealnamePrice with a ￥ prefix. It
     * then chooses the payment way, confirms, and waits for every reply to be handled.
     */
    private void pay(Activity cert, int way) throws Exception {
        cert.findViewById(R.id.bt_outmony).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("￥" + server.db.getJSONObject("Settings").get("RealnamePrice"), t(d.findViewById(R.id.tv_pay_amount), 0));
        d.findViewById(way).performClick();
        // Threads are snapshotted before confirming, so only threads started by the confirm tap
        // are joined. Unnamed Java threads get default names that start with "Thread-".
        Set<Thread> old = Thread.getAllStackTraces().keySet();
        d.findViewById(R.id.bt_pay_confirm).performClick();
        settle();
        // the Alipay answer comes from its own worker thread
        for (Thread th : Thread.getAllStackTraces().keySet()) {
            if (!old.contains(th) && th.getName().startsWith("Thread-")) {
                // Each new thread is given up to 10 seconds. A thread still running after that is
                // left alone, and the test goes on.
                th.join(10000);
            }
        }
        // Runs whatever the payment threads posted back to the main thread before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in, builds MainActivity, switches to the my tab and waits for its requests. The tv1
     * entry must then open MyMoneyBag.
     */
    private Activity wallet(String phone) throws Exception {
        login(phone);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my).performClick();
        settle();
        Activity bag = open(main, R.id.tv1);
        assertEquals(MyMoneyBag.class, bag.getClass());
        return bag;
    }

    @SuppressWarnings("unchecked")
    private Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent i = next();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    private Intent next() {
        // Idling first lets click handlers that post their startActivity calls actually run them.
        // Without it the next started activity could be null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until no request is in flight and every reply has been handled. */
    private void settle() throws Exception {
        Field f = ApiClient.class.getDeclaredField("client");
        f.setAccessible(true);
        Dispatcher d = ((OkHttpClient) f.get(null)).dispatcher();
        // Waiting on the dispatcher alone is not enough, because an OkHttp callback may post work
        // to the main looper after its call is counted as finished. The idle below runs that work.
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String t(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String t(View v, int id) {
        // An id of 0 means v itself is the TextView, which pay() uses for the price label.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /**
     * Each attached row becomes its nickname label, time and amount followed by a newline, which
     * is the same shape that expected() builds.
     */
    private static String rows(RecyclerView r) {
        String s = "";
        for (int i = 0; i < r.getChildCount(); i++) {
            View v = r.getChildAt(i);
            s += t(v, R.id.tv_NickName) + t(v, R.id.tv_time) + t(v, R.id.tv_money) + "\n";
        }
        return s;
    }

    /** u1's rows of a table, newest first, as the lists show them. */
    private String expected(String table, Predicate<JSONObject> keep) {
        // Times are sorted as strings in descending order; this gives time order because they have
        // the form yyyy-MM-dd HH:mm:ss.
        return rows(table).filter(r -> "u1".equals(r.getString("UserId")) && keep.test(r))
                .sorted((a, b) -> b.getString("BaseCreateTime").compareTo(a.getString("BaseCreateTime")))
                .map(r -> {
                    // A null EnumInOut marks a withdrawal row, labelled 提现 with "-". "1" is
                    // income, labelled 收入 with "+". Any other value is labelled 支出 with "-". For
                    // example, EnumInOut "2", time T and Amount 100.0 gives 支出T-100.0.
                    String io = r.getString("EnumInOut");
                    return (io == null ? "提现" : io.equals("1") ? "收入" : "支出") + r.get("BaseCreateTime")
                            + ("1".equals(io) ? "+" : "-") + r.get("Amount") + "\n";
                }).collect(Collectors.joining());
    }

    private static int month(JSONObject r) {
        // Takes characters 5 and 6 of the timestamp, so "2025-01-01 00:00:10" gives "01", which is
        // 1.
        return Integer.parseInt(r.getString("BaseCreateTime").substring(5, 7));
    }

    private Stream<JSONObject> rows(String table) {
        return server.db.getJSONArray(table).toJavaList(JSONObject.class).stream();
    }

    private JSONObject user(String id) {
        // Throws NoSuchElementException if no Users row has the given id.
        return rows("Users").filter(u -> id.equals(u.getString("Id"))).findFirst().get();
    }

    private JSONObject last(String table) {
        // Returns the table's final element, which in these tests is the row the latest action
        // added.
        return server.db.getJSONArray(table).getJSONObject(server.db.getJSONArray(table).size() - 1);
    }
}
