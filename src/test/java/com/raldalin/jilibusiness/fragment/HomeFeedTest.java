/*
 * Robolectric tests of MainActivity's home page and its other pages, checked on screen and against
 * server.db. They cover the all-videos list with paging and refresh, the follow list, playing a
 * video to its end and the red packet and balance that follow, likes, follows, comments, sharing,
 * the wallet badge, and the messages and release pages. start() builds the activity, logging in
 * first if given a phone, and keeps the home page fragment, its first child fragment and that
 * child's list. play() registers a 1000 ms clip for a video's URL with ShadowMediaPlayer and gives
 * the first row's player a surface; end() runs the clock past the clip's end. After each test,
 * Jzvd's players are released.
 */
package com.raldalin.jilibusiness.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.ServerCase;
import com.raldalin.jilibusiness.activity.MainActivity;
import com.raldalin.jilibusiness.activity.VidoaActvity;
import com.raldalin.jilibusiness.activity.user.MyMoneyBag;
import com.raldalin.jilibusiness.activity.user.UserLogin;
import com.raldalin.jilibusiness.adapter.NewsFragmentPagerAdapter;
import com.raldalin.jilibusiness.adapter.VideoAdapter;
import com.raldalin.jilibusiness.bean.VideoBean;
import com.raldalin.jilibusiness.pop.ShowShar;
import com.raldalin.jilibusiness.utils.SPUtils;
import com.raldalin.jilibusiness.view.JzvdStdTikTok;
import com.raldalin.jilibusiness.wxapi.WXShare;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import static com.raldalin.jilibusiness.fragment.FragmentMyTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends ServerCase {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Page 0 of the main ViewPager. Its child fragments are the all-videos list at index 0 and the
     * follow list at index 1.
     */
    private Fragment demand;
    private AllVidos all;
    private RecyclerView feed;

    private void start(String phone) {
        // A non-null phone logs in before the activity is built; null starts logged out.
        if (phone != null) login(phone);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        demand = page(0);
        // Relies on the child fragment manager listing the all-videos fragment first.
        all = (AllVidos) demand.getChildFragmentManager().getFragments().get(0);
        feed = all.getView().findViewById(R.id.recyclerview);
        // Waits until at least one row is laid out, so tests can use getChildAt(0) at once.
        waitFor(() -> feed.getChildCount() > 0);
    }

    // As a user logs in: the publish button opens UserLogin, which closes back to the main screen.
    private void logInInTheApp() {
        // While logged out, tv_publish leads to UserLogin; the account is always 13800000001 with
        // password 123456.
        UserLogin login = open(main.findViewById(R.id.tv_publish), UserLogin.class);
        type(login, R.id.ev_phone, "13800000001");
        type(login, R.id.ev_pwd, "123456");
        tap(login.findViewById(R.id.bt_login));
        waitFor(login::isFinishing);
        // Pause and resume so the screens pick up the new login, as in FragmentMyTest.
        controller.pause().resume();
    }

    @After
    public void stopPlayer() {
        // Releases whatever player Jzvd still holds statically, so playback from one test does not
        // carry over into the next.
        Jzvd.releaseAllVideos();
    }

    private Fragment page(int i) {
        // Indices as the tests use them: 0 is home, 1 is release (tv_find) and 2 is messages
        // (tv_msg).
        return ((NewsFragmentPagerAdapter) ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getAdapter()).getItem(i);
    }

    private JSONObject video(String id) {
        // Like user() in FragmentMyTest, but over Videos; an unknown id makes get() throw.
        return server.db.getJSONArray("Videos").toJavaList(JSONObject.class).stream().filter(v -> id.equals(v.getString("Id"))).findFirst().get();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private int ring() {
        // Reads the private progress field of the sectorProgress1 view by reflection. The tests
        // expect at least 50 halfway through a 1000 ms clip, and 0 when no packet is shown.
        return (int) field(all.getView().findViewById(R.id.sectorProgress1), "progress");
    }

    // The device's part: the TextureView gets its surface and ShadowMediaPlayer plays 1 s, first frame at 1 ms.
    private JzvdStdTikTok play(RecyclerView list, String video) {
        // Duration of 1000 ms with no preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // Fires the rendering-start info 1 ms into playback.
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Registered under the same URL the app builds from api.host, so the shadow player finds
        // this clip when the app sets that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("api.host") + "/media/video/" + video + ".mp4"), info);
        // Always the first attached row; tests keep the wanted video there before playing.
        JzvdStdTikTok jz = list.getChildAt(0).findViewById(R.id.videoplayer);
        // Cleared so the callback below keeps this new texture and prepares the player, instead of
        // reusing a surface saved by an earlier play.
        JZMediaInterface.SAVED_SURFACE = null;
        // A 1x1 texture is enough because nothing is drawn.
        jz.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        // Waits until the app has created a MediaPlayer and the shadow reports it really started;
        // only then does advancing the clock move playback.
        waitFor(() -> player(jz) != null && shadowOf(player(jz)).isReallyPlaying());
        return jz;
    }

    private void end(JzvdStdTikTok jz) {
        // One second covers the whole 1000 ms clip, so the shadow player completes and Jzvd can
        // reach STATE_AUTO_COMPLETE.
        idle(1000);
        waitFor(() -> jz.state == Jzvd.STATE_AUTO_COMPLETE);
    }

    private static int icon(View row) {
        // The resource id the like icon's drawable was created from, compared with the mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
    }

    private static MediaPlayer player(JzvdStdTikTok jz) {
        // Assumes Jzvd runs on its JZMediaSystem engine; mediaPlayer is null until the app creates
        // one.
        return ((JZMediaSystem) jz.mediaInterface).mediaPlayer;
    }

    // The end of a pull calls the layout's listener (Robolectric does not finish its spinner animation).
    private void pull(RecyclerView list) {
        ((SwipeRefreshLayout.OnRefreshListener) field(list.getParent(), "mListener")).onRefresh();
    }

    private void swipeTo(int position) {
        // Smooth scrolling animates, so two seconds of clock let it settle with the target row on
        // screen.
        feed.smoothScrollToPosition(position);
        idle(2000);
    }

    @Test
    public void allVideosShowTheNewestPageAndPlayTheOneInView() {
        start(null);
        // The first page holds 10 videos.
        assertEquals(10, feed.getAdapter().getItemCount());
        assertEquals("樱花大道延时摄影·今日最新", text(feed.getChildAt(0), R.id.tv_title));
        settleBack(feed);
        JzvdStdTikTok jz = play(feed, "v15");
        // The played source must be v15's URL under api.host.
        assertEquals(DataSource.toDataSource(System.getProperty("api.host") + "/media/video/v15.mp4"), shadowOf(player(jz)).getDataSource());
        // One view is counted for v15 during play. The count is still 3051 after the ring passes
        // 50, so progress adds no further views.
        waitFor(() -> video("v15").getIntValue("ViewCount") == 3051);
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.ll_pai).getVisibility());
        assertEquals("2/10", text(all.getView(), R.id.tv_allmoney_bag));
        idle(500);
        // After 500 ms of the 1000 ms clip, the ring must read at least 50.
        waitFor(() -> ring() >= 50);
        assertEquals(3051, video("v15").getIntValue("ViewCount"));
    }

    @Test
    public void loadMoreAppendsUntilAnEmptyPageAndRefreshGoesBackToPageOne() {
        start(null);
        // Showing the 10th row binds the adapter's last row, which asks once for the next page;
        // that page adds 5 rows, making 15.
        feed.scrollToPosition(9);
        waitFor(() -> feed.getAdapter().getItemCount() == 15);
        feed.scrollToPosition(14);
        // LoardOver is read by reflection: scrolling to row 14 asks again, and the empty page that
        // comes back must set it.
        waitFor(() -> (boolean) field(all, "LoardOver"));
        assertEquals("清晨西湖慢跑", text(feed.getChildAt(0), R.id.tv_title));
        assertEquals(15, feed.getAdapter().getItemCount());
        feed.scrollToPosition(0);
        idle(100);
        // Back at the top, a pull must return the list to the first 10 rows.
        pull(feed);
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
        // Loading more works again after the refresh, so the end state left by the empty page has
        // been reset.
        feed.scrollToPosition(9);
        waitFor(() -> feed.getAdapter().getItemCount() == 15);
    }

    @Test
    public void packetsShowAndOpenOnlyWhenReceivable() {
        // u4 has opened v15's packet already; v14 has none; v12 ends after logging out.
        start("13800000004");
        // As u4, v15 shows no packet bar.
        assertEquals(View.GONE, all.getView().findViewById(R.id.ll_pai).getVisibility());
        end(play(feed, "v15"));
        swipeTo(1);
        // swipeTo(1) brings v14 into view and its view count rises; with no packet, the bar stays
        // hidden and the ring stays at 0.
        waitFor(() -> video("v14").getIntValue("ViewCount") == 567);
        assertEquals(View.GONE, all.getView().findViewById(R.id.ll_pai).getVisibility());
        assertEquals(0, ring());
        end(play(feed, "v14"));
        swipeTo(3);
        waitFor(() -> video("v12").getIntValue("ViewCount") == 341);
        // v12 has a packet, shown as 1/6.
        assertEquals("1/6", text(all.getView(), R.id.tv_allmoney_bag));
        // Clearing the token logs out while v12 plays, so v12 ends with no token.
        SPUtils.getInstance().put("key_token", "");
        end(play(feed, "v12"));
        swipeTo(4);
        waitFor(() -> video("v11").getIntValue("ViewCount") == 2211);
        // Nothing was opened, and no open_video_redpacket was refused.
        assertEquals(7, server.db.getJSONArray("RedpacketOpens").size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void followFeedShowsFollowedVideosOnlyWithAToken() {
        start(null);
        RecyclerView follow = demand.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        ((XTabLayout) demand.getView().findViewById(R.id.tab_title)).getTabAt(1).select();
        // Switching to the follow tab while logged out leaves its list empty.
        idle(100);
        assertEquals(0, follow.getAdapter().getItemCount());
        // No 请先登录: no page asked for anything.
        assertEquals(0, ShadowToast.shownToastCount());
        // After login, a pull must fetch 7 videos, all by u2 or u4.
        login("13800000001");
        pull(follow);
        waitFor(() -> follow.getAdapter().getItemCount() == 7);
        assertEquals("樱花大道延时摄影·今日最新", text(follow.getChildAt(0), R.id.tv_title));
        for (VideoBean v : ((VideoAdapter) follow.getAdapter()).getData()) {
            assertTrue(v.getUserId().matches("u[24]"));
        }
        end(play(follow, "v15"));
        // The counter checked is the follow fragment's own bar, two levels above its list; opening
        // v15's packet leaves RedpacketSurplus at 7.
        waitFor(() -> "3/10".equals(text((View) follow.getParent().getParent(), R.id.tv_allmoney_bag)));
        assertEquals(7, video("v15").getIntValue("RedpacketSurplus"));
        settleBack(follow);
        // u4 follows no one: the refresh empties the feed.
        login("13800000004");
        pull(follow);
        waitFor(() -> ((VideoAdapter) follow.getAdapter()).getData().isEmpty());
        // After a second of clock, no rows remain laid out either.
        idle(1000);
        assertEquals(0, follow.getChildCount());
        assertEquals(3052, video("v15").getIntValue("ViewCount"));
    }

    @Test
    public void controllerLikesUnlikesFollowsAndOpensTheAuthor() {
        start("13800000004");
        View row = feed.getChildAt(0);
        // u4 likes v15: the server's LikeCount goes from 120 to 121, and the row's count and icon
        // follow. The second click undoes all three.
        row.findViewById(R.id.iv_like).performClick();
        waitFor(() -> video("v15").getIntValue("LikeCount") == 121);
        assertEquals("121", text(row, R.id.tv_likecount));
        assertEquals(R.mipmap.ic_comment_like_selected, icon(row));
        row.findViewById(R.id.iv_like).performClick();
        waitFor(() -> video("v15").getIntValue("LikeCount") == 120);
        assertEquals("120", text(row, R.id.tv_likecount));
        assertEquals(R.mipmap.ic_comment_like_unselected, icon(row));
        // Following the author adds one Follows entry, making 6, and hides the follow button.
        row.findViewById(R.id.iv_focus).performClick();
        waitFor(() -> server.db.getJSONArray("Follows").size() == 6);
        assertEquals(View.GONE, row.findViewById(R.id.iv_focus).getVisibility());
        // The avatar starts an activity with u2 in the extra ids; building VidoaActvity from that
        // intent must show u2's name and 3 in tv2.
        row.findViewById(R.id.iv_head).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("u2", intent.getStringExtra("ids"));
        VidoaActvity author = Robolectric.buildActivity(VidoaActvity.class, intent).setup().get();
        waitFor(() -> "3".equals(text(author.getWindow().getDecorView(), R.id.tv2)));
        assertEquals("阿美爱旅行", text(author.getWindow().getDecorView(), R.id.tv_name));
    }

    @Test
    public void commentDialogListsAndPostsComments() {
        start("13800000001");
        feed.getChildAt(0).findViewById(R.id.iv_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_comment);
        // v15 has three comments; u1 has liked the third and not the first.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("红包领到了，谢谢！", text(list.getChildAt(0), R.id.tv_content));
        assertEquals(R.mipmap.ic_comment_like_unselected, icon(list.getChildAt(0)));
        assertEquals(R.mipmap.ic_comment_like_selected, icon(list.getChildAt(2)));
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("周末一起去");
        dialog.findViewById(R.id.bt_comment_send).performClick();
        waitFor(() -> list.getChildCount() == 4);
        // The rows are joined so the check does not depend on where the new comment lands.
        String rows = "";
        for (int i = 0; i < 4; i++) {
            rows += text(list.getChildAt(i), R.id.tv_nickname) + ":" + text(list.getChildAt(i), R.id.tv_content) + "\n";
        }
        assertTrue(rows, rows.contains("吉利小王:周末一起去\n"));
        assertEquals(4, video("v15").getIntValue("CommentCount"));
    }

    @Test
    public void shareDialogSaysWeChatIsMissingForBothTargetsInBothFeeds() {
        start("13800000001");
        ((XTabLayout) demand.getView().findViewById(R.id.tab_title)).getTabAt(1).select();
        RecyclerView follow = demand.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        waitFor(() -> follow.getChildCount() > 0);
        // i runs 0 to 3. scene is 0 (friend) for even i and 1 (moments) for odd i. i < 2 shares
        // from the all feed, the rest from the follow feed, so each feed is tried with both
        // targets.
        for (int i = 0; i < 4; i++) {
            int scene = i % 2, target = scene == 0 ? R.id.tv_share_friend : R.id.tv_share_moments;
            (i < 2 ? feed : follow).getChildAt(0).findViewById(R.id.iv_share).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ShowShar && dialog.isShowing());
            // Choosing a target must close the dialog and show the WeChat-missing toast.
            // WXShare.req must still hold the matching scene and a page URL containing type=app.
            dialog.findViewById(target).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
            assertEquals(scene, WXShare.req.scene);
            assertTrue(((WXWebpageObject) WXShare.req.message.mediaObject).webpageUrl.contains("type=app"));
        }
    }

    @Test
    public void aVideoPlayedToItsEndOpensItsPacketAndRefreshesTheBalance() {
        start(null);
        login("13800000001");
        // Playing v15 to its end as u1 opens its packet: the balance goes from 100.0 to 100.5, the
        // counter to 3/10 and the surplus to 7.
        end(play(feed, "v15"));
        waitFor(() -> "100.5".equals(text(demand.getView(), R.id.tv_blance)));
        assertEquals("3/10", text(all.getView(), R.id.tv_allmoney_bag));
        assertEquals(7, video("v15").getIntValue("RedpacketSurplus"));
    }

    @Test
    public void anInstalledAppOpensOneAdPacketAndRefreshesTheBalanceAfterTheMainScreenWasReopened() {
        start("13800000001");
        // Destroys the first screen; the login carries over to the second start(null), as the
        // 100.0 balance shows.
        controller.pause().stop().destroy();
        start(null);
        waitFor(() -> "100.0".equals(text(demand.getView(), R.id.tv_blance)));
        // A package-added broadcast with a package: URI. The reopened screen must act on it,
        // raising u1's balance by 0.3 to 100.3, which the server keeps as the string 100.30.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ad")));
        waitFor(() -> "100.3".equals(text(demand.getView(), R.id.tv_blance)));
        assertEquals("100.30", user(server.db, "u1").getString("Balance"));
    }

    @Test
    public void balanceBadgeShowsAfterLoggingInAndOpensTheWallet() {
        start(null);
        // The badge is the home fragment's ll_pai field, read by reflection; it stays hidden while
        // logged out.
        View badge = (View) field(demand, "ll_pai");
        assertEquals(View.GONE, badge.getVisibility());
        logInInTheApp();
        waitFor(() -> "100.0".equals(text(demand.getView(), R.id.tv_blance)));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Clicking the badge opens MyMoneyBag, whose total also reads 100.0.
        badge.performClick();
        MyMoneyBag wallet = started(MyMoneyBag.class);
        waitFor(() -> "100.0".equals(text(wallet.getWindow().getDecorView(), R.id.tv_allmoney)));
    }

    @Test
    public void messagesPageShowsTheSystemSummaryAndConversationsOnceLoggedIn() {
        start(null);
        main.findViewById(R.id.tv_msg).performClick();
        View view = page(2).getView();
        RecyclerView list = view.findViewById(R.id.recycler);
        // Logged out, the messages list has no rows.
        assertEquals(0, list.getChildCount());
        logInInTheApp();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("系统将于6月20日凌晨2点进行维护，届时暂停提现服务。", text(view, R.id.tv_cunt));
        assertEquals("2026-06-12 18:00:00", text(view, R.id.tv_time));
        // Expected name and unread count per row; null means the unread badge must not be visible.
        String[][] rows = {{"城市漫游者", "3"}, {"厨房小刘", "1"}, {"阿美爱旅行", null}};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tv_name));
            TextView unread = row.findViewById(R.id.tv_numberup);
            assertEquals(rows[i][1] != null, unread.getVisibility() == View.VISIBLE);
            if (rows[i][1] != null) assertEquals(rows[i][1], unread.getText().toString());
        }
    }

    @Test
    public void releasePageOpensWithItsViews() {
        start(null);
        main.findViewById(R.id.tv_find).performClick();
        View view = page(1).getView();
        // tv_find must switch the pager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        assertNotNull(view.findViewById(R.id.iv_youchang));
        assertNotNull(view.findViewById(R.id.bannerContainer));
        assertEquals(View.VISIBLE, view.findViewById(R.id.nativeLayout_show).getVisibility());
    }
}
