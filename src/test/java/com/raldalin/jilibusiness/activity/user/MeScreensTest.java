/*
 * Robolectric tests of the screens reached from the "me" tab, run as user u1 (phone 13800000001)
 * against the ServerCase test server. Before each test a MainActivity is built and the me tab's
 * view is kept; each test then opens one screen from a view on it. Most helpers (open, tap, text,
 * next, shows, clip, type, user, meTab) come from FragmentMyTest. Results are checked on screen,
 * in the server's JSON tables, in Robolectric's records of dialogs, toasts and started intents,
 * and, for the avatar upload, by downloading the stored file again.
 */
package com.raldalin.jilibusiness.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.ServerCase;
import com.raldalin.jilibusiness.activity.HelpList;
import com.raldalin.jilibusiness.activity.HelpNwes;
import com.raldalin.jilibusiness.activity.MainActivity;
import com.raldalin.jilibusiness.activity.UseerArgument;
import com.raldalin.jilibusiness.activity.VidoaActvity;
import com.raldalin.jilibusiness.adapter.CommPagerAdapter;
import com.raldalin.jilibusiness.map.ChoseLoction;
import com.raldalin.jilibusiness.utils.SPUtils;
import com.raldalin.jilibusiness.view.CustomMenu;
import com.raldalin.jilibusiness.wxapi.WXShare;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.raldalin.jilibusiness.fragment.FragmentMyTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeScreensTest extends ServerCase {
    private View me;

    @Before
    public void openMeTab() {
        login("13800000001");
        me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
    }

    /**
     * Joins the tv_name text of every attached row, each followed by a comma, so rows "A" and "B"
     * give "A,B,". Only attached children count, so rows outside the laid-out area are not
     * included.
     */
    private static String names(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) s.append(text(rv.getChildAt(i), R.id.tv_name)).append(',');
        return s.toString();
    }

    /**
     * Reports whether a Follows row exists from u1 to the given user id. The check holds
     * server.db's monitor, so it does not read the array while other code locked on the same
     * object is changing it.
     */
    private boolean follows(String to) {
        synchronized (server.db) {
            return server.db.getJSONArray("Follows").stream().anyMatch(f -> "u1".equals(((JSONObject) f).get("FromUserId")) && to.equals(((JSONObject) f).get("ToUserId")));
        }
    }

    /**
     * Searches the view tree depth-first, parent before children, for a TextView whose text equals
     * s exactly. It returns the first match, or null if none is found.
     */
    private static View find(View root, String s) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(s)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), s);
            if (v != null) return v;
        }
        return null;
    }

    private static ImageView logo(RecyclerView rv) {
        return rv.getChildAt(0).findViewById(R.id.iv_logo);
    }

    /**
     * Reads the resource id that the first row's follow icon was created from, so the followed and
     * not-followed states can be compared by id.
     */
    private static int icon(RecyclerView rv) {
        return shadowOf(((ImageView) rv.getChildAt(0).findViewById(R.id.iv_follow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void profileSavesNicknameAndUploadsPickedAvatar() throws Exception {
        // Waits for the profile request to fill in the nickname before using the screen, because
        // the dialog edits what is shown there.
        UserInfo info = open(me.findViewById(R.id.con_user), UserInfo.class);
        CustomMenu name = info.findViewById(R.id.tv_nikename);
        waitFor(() -> "吉利小王".equals(name.getS_secondaryTxt()));
        assertEquals("JL0001", ((CustomMenu) info.findViewById(R.id.tv_id)).getS_secondaryTxt());
        tap(name);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("小王二号");
        tap(d.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone is not proof enough, so the server's Users row and the on-screen value
        // must both hold the new name.
        assertEquals("小王二号", user(server.db, "u1").getString("NickName"));
        assertEquals("小王二号", name.getS_secondaryTxt());

        tap(info.findViewById(R.id.iv_user));
        // The first avatar pick is answered with RESULT_CANCELED. No upload should follow, and the
        // screen must still accept a second pick afterwards.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        tap(info.findViewById(R.id.iv_user));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = File.createTempFile("pick", ".png");
        // Writes a real 2x2 PNG file so the upload has bytes that can be compared byte for byte
        // later.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Polls until the stored AvatarUrl matches /upload/1/ followed by word characters and
        // .png. The file is then fetched back from the server's port and must equal the picked
        // bytes.
        waitFor(() -> user(server.db, "u1").getString("AvatarUrl").matches("/upload/1/\\w+\\.png"));
        String url = "http://127.0.0.1:" + server.port() + user(server.db, "u1").getString("AvatarUrl");
        assertArrayEquals(Files.readAllBytes(png.toPath()),
                new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        // With the server stopped, a third upload must fail. The failure toast must appear and the
        // progress dialog must no longer be showing.
        server.stop();
        tap(info.findViewById(R.id.iv_user));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inviteShowsCodeCopiesAndSharesToWeChat() throws Exception {
        Yaoqing inv = open(me.findViewById(R.id.tv_yaoqing), Yaoqing.class);
        View root = inv.getWindow().getDecorView();
        waitFor(() -> "JL0001".equals(text(root, R.id.tv_number)));
        assertEquals("吉利小王 13800000001", text(root, R.id.tv_nikename) + " " + text(root, R.id.tv_phone));
        tap(inv.findViewById(R.id.im_copy));
        assertEquals("JL0001", clip());
        // wxShare is a private field, so reflection is used to reach the request it last built.
        // Scene 0 is sent for the friend button and 1 for the moments button.
        Field f = Yaoqing.class.getDeclaredField("wxShare");
        f.setAccessible(true);
        WXShare wx = (WXShare) f.get(inv);
        for (int scene = 0; scene < 2; scene++) {
            tap(inv.findViewById(R.id.iv_share));
            tap(ShadowDialog.getLatestDialog().findViewById(scene == 0 ? R.id.tv_share_friend : R.id.tv_share_moments));
            assertEquals(scene, wx.req.scene);
            // Both scenes share a web page whose URL ends with the user's invite code.
            assertTrue(((WXWebpageObject) wx.req.message.mediaObject).webpageUrl.endsWith("invitecode=JL0001"));
        }
    }

    @Test
    public void settingEntriesOpenTheirScreensAndLogOutClearsToken() {
        Setting set = open(me.findViewById(R.id.cussetting), Setting.class);
        assertEquals("1.0", ((CustomMenu) set.findViewById(R.id.cust_vison)).getS_secondaryTxt());
        // ids and to are parallel arrays: tapping each entry in ids must start the activity class
        // at the same index in to.
        int[] ids = {R.id.ctm_yewu, R.id.cus_adress, R.id.cus_phone, R.id.cus_cash, R.id.cus_pay};
        Class<?>[] to = {UserInfo.class, ChoseLoction.class, UserFindPwd.class, MyMoneyOutBag.class, USerTrueName.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(to[i].getName(), next(set.findViewById(ids[i])).getComponent().getClassName());
        }
        // Type 1 opens the user agreement and type 2 the privacy policy. Both are checked to load
        // the same URL into the WebView.
        for (int type = 1; type <= 2; type++) {
            UseerArgument arg = open(set.findViewById(type == 1 ? R.id.tv_argument : R.id.tv_arguments), UseerArgument.class);
            assertEquals(type == 1 ? "用户协议" : "隐私政策", text(arg.getWindow().getDecorView(), R.id.title_text));
            assertEquals("http://www.shop.example/home/zhengce", shadowOf((WebView) arg.findViewById(R.id.web)).getLastLoadedUrl());
        }
        tap(set.findViewById(R.id.tv_login_out));
        // Logging out must leave key_token as an empty string and finish the settings screen.
        assertEquals("", SPUtils.getInstance().getString("key_token"));
        assertTrue(set.isFinishing());
    }

    @Test
    public void feedbackIsSentAndEmptyRefused() {
        FaceBacke fb = open(me.findViewById(R.id.custom_vip), FaceBacke.class);
        // Submitting with an empty box must be refused locally with a toast, before any request is
        // sent.
        tap(fb.findViewById(R.id.bt_comite));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(fb, R.id.ev_contents, "希望增加夜间模式");
        tap(fb.findViewById(R.id.bt_comite));
        waitFor(fb::isFinishing);
        // Only the first Feedback row is read, so the tested submission is expected to be the
        // table's first entry.
        JSONObject f = server.db.getJSONArray("Feedback").getJSONObject(0);
        assertEquals("u1 希望增加夜间模式", f.getString("UserId") + " " + f.getString("Contents"));
    }

    @Test
    public void myTeamListsInvitedUsers() {
        RecyclerView rv = open(me.findViewById(R.id.iv3), MytuanDui.class).findViewById(R.id.recycler);
        // Lists the users that u1 invited, by nickname, in the order the server returns them. The
        // first row's avatar comes from /media/avatar/u4.png.
        waitFor(() -> names(rv).equals("城市漫游者,厨房小刘,"));
        assertEquals("2026-03-02 08:40:00", text(rv.getChildAt(0), R.id.tv_time));
        waitFor(() -> shows(logo(rv), "/media/avatar/u4.png"));
    }

    @Test
    public void helpCentreListsGroupsAndOpensRenderedArticle() {
        RecyclerView rv = open(me.findViewById(R.id.custom_tuangou), HelpList.class).findViewById(R.id.recycler);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("账号与安全 红包与提现", text(rv.getChildAt(0), R.id.tv_typename) + " " + text(rv.getChildAt(1), R.id.tv_typename));
        // The second help group lists the withdrawal question, while the article that gets opened
        // is found inside the first group by its exact title.
        assertTrue(find(rv.getChildAt(1), "提现多久到账？") != null);
        HelpNwes news = open(find(rv.getChildAt(0), "如何找回登录密码？"), HelpNwes.class);
        TextView body = news.findViewById(R.id.tv_newscontent);
        waitFor(() -> body.length() > 0);
        assertEquals("如何找回登录密码？", text(news.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("在登录页点击忘记密码，输入注册手机号获取验证码，再设置新密码即可。", body.getText().toString().trim());
        // Exactly one StyleSpan must sit in the body text, along with the given plain text.
        assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), StyleSpan.class).length);
    }

    @Test
    public void followsAndFansListToggleFollowAndOpenUserPage() {
        MyLove love = open(me.findViewById(R.id.tv2), MyLove.class);
        CommPagerAdapter pages = (CommPagerAdapter) ((ViewPager) love.findViewById(R.id.viewpager)).getAdapter();
        // Page 0 of the pager lists whom u1 follows, with u4 first; page 1 lists u1's fans.
        RecyclerView follows = ((Fragment) pages.getItem(0)).getView().findViewById(R.id.recycler);
        waitFor(() -> names(follows).equals("城市漫游者,阿美爱旅行,") && shows(logo(follows), "/media/avatar/u4.png"));
        assertEquals(R.mipmap.btn_yiguanzhu, icon(follows));
        // Tapping the follow icon of a followed user unfollows them: the icon becomes
        // ic_detail_add and the Follows row from u1 to u4 disappears. A second tap restores both.
        tap(follows.getChildAt(0).findViewById(R.id.iv_follow));
        waitFor(() -> icon(follows) == R.mipmap.ic_detail_add && !follows("u4"));
        tap(follows.getChildAt(0).findViewById(R.id.iv_follow));
        waitFor(() -> icon(follows) == R.mipmap.btn_yiguanzhu && follows("u4"));
        // Tapping a row opens that user's VidoaActvity, with the user id passed in the "ids"
        // extra.
        Intent page = next(follows.getChildAt(0));
        assertEquals(VidoaActvity.class.getName() + " u4", page.getComponent().getClassName() + " " + page.getStringExtra("ids"));

        // The tab header tv2 switches to the fans page, whose first row is u3.
        tap(love.findViewById(R.id.tv2));
        RecyclerView fans = ((Fragment) pages.getItem(1)).getView().findViewById(R.id.recycler);
        waitFor(() -> names(fans).equals("厨房小刘,阿美爱旅行,") && shows(logo(fans), "/media/avatar/u3.png"));
        page = next(fans.getChildAt(0));
        assertEquals(VidoaActvity.class.getName() + " u3", page.getComponent().getClassName() + " " + page.getStringExtra("ids"));
    }
}
