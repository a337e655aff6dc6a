/*
 * Robolectric tests of the tab that MainActivity reaches through tv_my (ViewPager page 3), checked
 * both on screen and in server.db, the server's data as JSON. They cover logging in, resetting a
 * password with an SMS code, refusing empty input, daily sign-in, the customer phone dialog,
 * copying the invite code and showing the QR image. Every test starts from a freshly set-up
 * MainActivity with that tab clicked. Tests that need an account go through as(), which logs in
 * and then pauses and resumes the activity. HomeFeedTest imports the public static helpers, from
 * tap to clip.
 */
package com.raldalin.jilibusiness.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.ServerCase;
import com.raldalin.jilibusiness.activity.MainActivity;
import com.raldalin.jilibusiness.activity.user.UserFindPwd;
import com.raldalin.jilibusiness.activity.user.UserLogin;
import com.raldalin.jilibusiness.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentMyTest extends ServerCase {
    /**
     * Kept as the controller, not just the activity, so tests can pause and resume it after a
     * login.
     */
    private ActivityController<MainActivity> main;
    /**
     * Root view of the FragmentMy page; every on-screen check in this class reads from it.
     */
    private View me;

    @Before
    public void openMeTab() {
        // setup() takes the activity through create, start and resume, so its pages have views
        // before the tab is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        me = meTab(main.get()).getView();
    }

    public static FragmentMy meTab(MainActivity main) {
        // Clicks the tab, then takes page 3 straight from the pager's adapter. Callers use
        // getView() on the result, so the adapter must return the attached instance rather than a
        // new fragment. Index 3 must hold a FragmentMy or the cast fails.
        main.findViewById(R.id.tv_my).performClick();
        return (FragmentMy) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter()).getItem(3);
    }

    public static void tap(View v) {
        v.performClick();
        // Runs everything queued on the main looper, such as posted runnables and activity starts,
        // so a check right after tap sees the click's effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next(View v) {
        tap(v);
        // Pops the oldest intent the application has started since the last call, or null when
        // there is none, so a tap that starts nothing makes the caller's getComponent() throw.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Taps v, then hands over to started(cls) for the cls activity the tap is expected to launch.
     */
    public static <T extends Activity> T open(View v, Class<T> cls) {
        tap(v);
        return started(cls);
    }

    /**
     * Sets the text directly with no key events: text-change listeners on the field still run, but
     * nothing is focused or clicked.
     */
    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static JSONObject user(JSONObject db, String id) {
        // Copies the Users array into a list and returns the first row whose Id equals id;
        // user(server.db, "u2") gives the row whose Password the reset test checks. An unknown id
        // makes get() throw NoSuchElementException.
        return db.getJSONArray("Users").toJavaList(JSONObject.class).stream().filter(u -> id.equals(u.get("Id"))).findFirst().get();
    }

    /**
     * True only for a bitmap whose top-left pixel equals the path's hash in the low 24 bits, with
     * alpha masked off. For a hashCode() of 0x12345678, both 0xFF345678 and 0x00345678 match. Any
     * drawable that is not a BitmapDrawable gives false.
     */
    public static boolean shows(ImageView v, String path) {
        return v.getDrawable() instanceof BitmapDrawable
                && (((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0) & 0xffffff) == (path.hashCode() & 0xffffff);
    }

    /**
     * Reads the text of the first item of the primary clip, so something must have been copied
     * before this is called.
     */
    public static String clip() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The login token that SPUtils keeps under key_token; the login test expects "" after a failed
     * attempt.
     */
    private String token() {
        return SPUtils.getInstance().getString("key_token");
    }

    /**
     * Logs in as phone, cycles the activity through pause and resume, and waits until the nickname
     * reads name. The name must match what the server holds for that phone, or the wait cannot be
     * met.
     */
    private void as(String phone, String name) {
        login(phone);
        main.pause().resume();
        waitFor(() -> text(me, R.id.tv_nikename).equals(name));
    }

    @Test
    public void withoutTokenTapsOpenLoginAndLoginShowsCenterData() {
        // Logged out, the tab shows placeholders; joining the seven fields with | lets one
        // assertion report all of them on a mismatch.
        assertEquals("昵称|邀请码|--|--|--|--|您已连续签到0天", String.join("|", text(me, R.id.tv_nikename), text(me, R.id.tv_vialcode),
                text(me, R.id.tv1), text(me, R.id.tv2), text(me, R.id.tv3), text(me, R.id.tv4), text(me, R.id.tv_continuitydays)));
        // Each of these six views must start UserLogin while there is no token. next() consumes
        // the intent each time, so one view's intent cannot satisfy another view's check.
        for (int id : new int[]{R.id.cussetting, R.id.tv_qiandao, R.id.tv_copy, R.id.cuskefu, R.id.tv2, R.id.tv_title_serch}) {
            assertEquals(UserLogin.class.getName(), next(me.findViewById(id)).getComponent().getClassName());
        }
        UserLogin login = open(me.findViewById(R.id.con_user), UserLogin.class);
        type(login, R.id.ev_phone, "13800000001");
        type(login, R.id.ev_pwd, "000000");
        tap(login.findViewById(R.id.bt_login));
        // A wrong password ("000000") must give the error toast and leave the stored token empty.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", token());
        type(login, R.id.ev_pwd, "123456");
        tap(login.findViewById(R.id.bt_login));
        waitFor(login::isFinishing);
        // Tokens maps each issued token to a user id, so reading u1 shows that the stored token
        // was issued for 13800000001.
        assertEquals("u1", server.db.getJSONObject("Tokens").getString(token()));
        // Cycled as in as(); the nickname wait then confirms the tab shows the logged-in account.
        main.pause().resume();
        waitFor(() -> text(me, R.id.tv_nikename).equals("吉利小王"));
        // Logged in, the fields show u1's data; the invite label keeps four spaces between its
        // prefix and the code.
        assertEquals("邀请码    JL0001|100.0|2|2|128|您已连续签到3天", String.join("|", text(me, R.id.tv_vialcode),
                text(me, R.id.tv1), text(me, R.id.tv2), text(me, R.id.tv3), text(me, R.id.tv4), text(me, R.id.tv_continuitydays)));
    }

    @Test
    public void findPasswordSendsCodeAndResetLetsNewPasswordLogIn() {
        // The reset screen is opened from the login screen, which stays open underneath and is
        // used again at the end.
        UserLogin login = open(me.findViewById(R.id.con_user), UserLogin.class);
        UserFindPwd find = open(login.findViewById(R.id.tv_forget), UserFindPwd.class);
        TextView send = find.findViewById(R.id.tv_send_newcode);
        type(find, R.id.ev_phone, "13800000002");
        tap(send);
        // After a send, the button becomes a countdown. Advancing the main looper's clock by one
        // second takes it from 60s to 59s, and it stays unclickable while counting.
        waitFor(() -> "60s".equals(send.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", send.getText().toString());
        assertFalse(send.isClickable());
        // The code is read from SmsCodes under the phone number, so the send must have reached the
        // server first.
        type(find, R.id.ev_newcode, server.db.getJSONObject("SmsCodes").getString("13800000002"));
        type(find, R.id.ev_pwd, "654321");
        // ev_yaoqing is compared with ev_pwd: 654320 against 654321 gives the mismatch toast and
        // no reset.
        type(find, R.id.ev_yaoqing, "654320");
        tap(find.findViewById(R.id.bt_comite));
        waitFor(() -> "两次密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.ev_yaoqing, "654321");
        tap(find.findViewById(R.id.bt_comite));
        waitFor(find::isFinishing);
        // The reset stores the new password, as entered, in u2's Users row.
        assertEquals("654321", user(server.db, "u2").getString("Password"));
        // login is still the UserLogin opened earlier, so the new password is tried on it
        // directly.
        type(login, R.id.ev_phone, "13800000002");
        type(login, R.id.ev_pwd, "654321");
        tap(login.findViewById(R.id.bt_login));
        waitFor(login::isFinishing);
        assertEquals("u2", server.db.getJSONObject("Tokens").getString(token()));
    }

    @Test
    public void emptyInputsAreRefusedWithoutARequest() {
        UserLogin login = open(me.findViewById(R.id.con_user), UserLogin.class);
        // These checks read the toast right after tap, without waiting, so each refusal must
        // happen during the click itself.
        tap(login.findViewById(R.id.bt_login));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ev_phone, "13800000001");
        tap(login.findViewById(R.id.bt_login));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        UserFindPwd find = open(login.findViewById(R.id.tv_forget), UserFindPwd.class);
        tap(find.findViewById(R.id.tv_send_newcode));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.ev_phone, "13800000001");
        tap(find.findViewById(R.id.bt_comite));
        // On the reset screen, an empty ev_newcode is reported (验证码错误) before the password is
        // checked; the password message appears only once a code is filled in.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(find, R.id.ev_newcode, "123456");
        tap(find.findViewById(R.id.bt_comite));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No token and no SMS code were stored, and neither screen finished, so none of the
        // refused taps got through.
        assertTrue(server.db.getJSONObject("Tokens").isEmpty() && server.db.getJSONObject("SmsCodes").isEmpty());
        assertFalse(login.isFinishing() || find.isFinishing());
    }

    @Test
    public void signInRaisesDaysOnceADay() {
        as("13800000002", "阿美爱旅行");
        tap(me.findViewById(R.id.tv_qiandao));
        Dialog d = ShadowDialog.getLatestDialog();
        // days belongs to the open dialog and is checked in place, without reopening the dialog.
        TextView days = d.findViewById(R.id.tv_qiandao_days);
        assertEquals("已连续签到0天", days.getText().toString());
        tap(d.findViewById(R.id.bt_qiandao));
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已连续签到1天", days.getText().toString());
        // A second sign-in on the same day is refused with 今天已签到, leaving both the dialog counter
        // and the server's ContinuityDays at 1.
        tap(d.findViewById(R.id.bt_qiandao));
        waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已连续签到1天", days.getText().toString());
        assertEquals(1, user(server.db, "u2").getIntValue("ContinuityDays"));
    }

    @Test
    public void customerPhoneDialogOpensDialler() {
        as("13800000001", "吉利小王");
        // The expected number is taken from the server's Settings, so the test does not depend on
        // its value.
        String tel = server.db.getJSONObject("Settings").getString("CustomTelephone");
        tap(me.findViewById(R.id.cuskefu));
        // getLatestAlertDialog is null until a dialog is shown, so the null check comes before
        // reading the message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && tel.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The positive button must start ACTION_DIAL with the number as a tel: URI.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + tel, dial.getDataString());
    }

    @Test
    public void copyInviteCodeAndQrDialogShowsUsersQr() {
        as("13800000001", "吉利小王");
        // Copying puts u1's invite code on the clipboard and shows 复制成功.
        tap(me.findViewById(R.id.tv_copy));
        assertEquals("JL0001", clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The dialog shows at once, but its image arrives later, so shows() is polled against u1's
        // QrcodeImage path.
        tap(me.findViewById(R.id.qrcodeimage));
        Dialog d = ShadowDialog.getLatestDialog();
        ImageView qr = d.findViewById(R.id.iv_qrcode);
        assertTrue(d.isShowing());
        waitFor(() -> shows(qr, user(server.db, "u1").getString("QrcodeImage")));
    }
}
