/*
 * Robolectric UI tests that run against the in-process test server from ServerCase, signed in
 * before each test as the phone-13800000004 user. They cover three paths: opening another user's
 * page from the home feed, opening the full-screen video pager from a grid, and managing the
 * signed-in user's own video list. pages() builds a fresh MainActivity and hands back its pager
 * adapter, which every path starts from. Most steps poll with waitFor, because replies arrive on
 * network threads and the UI only catches up afterwards. Follow and delete results are checked
 * both on screen and in the server's JSON tables.
 */
package com.raldalin.jilibusiness.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.ServerCase;
import com.raldalin.jilibusiness.activity.user.MyAllvidios;
import com.raldalin.jilibusiness.bean.VideoBean;
import com.raldalin.jilibusiness.fragment.FragmentDemand;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class UserVideosTest extends ServerCase {
    @Before
    public void asU4() {
        login("13800000004"); // follows nobody, owns v12, v8, v4
    }

    /**
     * Builds and sets up a new MainActivity on each call, so every call returns the adapter of a
     * separate activity instance. Fragments taken from it by index already have their views.
     */
    static FragmentPagerAdapter pages() {
        ViewPager pager = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.vp_main);
        return (FragmentPagerAdapter) pager.getAdapter();
    }

    /**
     * Adds 20 clones of the video at index 14, with Ids w10 to w29, zero likes and creation times
     * from 00:00:10 to 00:00:29. It then taps the author avatar on the first feed row and returns
     * the user page that tap started.
     */
    private VidoaActvity userPage() {
        JSONArray videos = server.db.getJSONArray("Videos");
        JSONObject newest = videos.getJSONObject(14); // v15 by u2; 20 older copies make a second grid page
        // The clones are added before any screen loads, so both the feed and the user page read
        // them from their first request.
        for (int i = 10; i < 30; i++) {
            videos.add(((JSONObject) newest.clone()).fluentPut("Id", "w" + i).fluentPut("LikeCount", 0)
                    .fluentPut("BaseCreateTime", "2025-01-01 00:00:" + i));
        }
        FragmentDemand demand = (FragmentDemand) pages().getItem(0);
        // The demand page holds the feed inside its first child fragment, so the RecyclerView is
        // looked up there rather than on the page itself.
        RecyclerView feed = demand.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview);
        // Rows appear only after the feed request has been answered, and clicking before then
        // would throw on a null child.
        waitFor(() -> feed.getChildCount() > 0);
        feed.getChildAt(0).findViewById(R.id.iv_head).performClick();
        return started(VidoaActvity.class);
    }

    /**
     * Counts Follows rows whose ToUserId is u2. The stream runs while holding server.db's monitor,
     * so code that locks the same object cannot change the array mid-count.
     */
    private long fans() {
        synchronized (server.db) {
            return server.db.getJSONArray("Follows").stream().filter(f -> "u2".equals(((JSONObject) f).get("ToUserId"))).count();
        }
    }

    /**
     * Returns the resource id that Robolectric recorded when the drawable was inflated, which lets
     * the test compare icons by id instead of by bitmap.
     */
    private int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void userPageShowsProfilePagedGridAndFollowsBothWays() {
        VidoaActvity page = userPage();
        RecyclerView grid = page.findViewById(R.id.fHOverview_rV_scene);
        TextView name = page.findViewById(R.id.tv_name);
        // Polls until the profile name is filled in and the first page of exactly 20 grid items
        // has arrived.
        waitFor(() -> name.length() > 0 && grid.getAdapter().getItemCount() == 20);
        assertEquals("阿美爱旅行 1 2 266", name.getText() + " " + ((TextView) page.findViewById(R.id.tv1)).getText() + " "
                + ((TextView) page.findViewById(R.id.tv2)).getText() + " " + ((TextView) page.findViewById(R.id.tv3)).getText());
        // Three columns in a staggered grid; the delete icon stays hidden here because this is
        // another user's page.
        assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
        // Scrolling to the last item of the first page makes the page ask for the next page, which
        // takes the item count from 20 to 24.
        grid.scrollToPosition(19);
        waitFor(() -> grid.getAdapter().getItemCount() == 24);

        ImageView follow = page.findViewById(R.id.is_follow);
        // The follow button shows btn_guanzhu when not following and btn_yiguanzhu once tapped.
        // The icon changes at once, while the server row arrives later, so fans() is polled from 2
        // up to 3 and back down.
        assertEquals(R.mipmap.btn_guanzhu, icon(follow));
        follow.performClick();
        assertEquals(R.mipmap.btn_yiguanzhu, icon(follow));
        waitFor(() -> fans() == 3);
        follow.performClick();
        assertEquals(R.mipmap.btn_guanzhu, icon(follow));
        waitFor(() -> fans() == 2);
    }

    @Test
    public void lookNewsOpensAtTheTappedVideoAndPlaysIt() {
        RecyclerView grid = userPage().findViewById(R.id.fHOverview_rV_scene);
        waitFor(() -> grid.getChildCount() > 3);
        // Taps the fourth grid item, at position 3. The started LookNews must carry that item's
        // VideoBean, here v2, in its "data" extra.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        LookNews look = started(LookNews.class);
        assertEquals("v2", ((VideoBean) look.getIntent().getSerializableExtra("data")).getId());
        RecyclerView pager = look.findViewById(R.id.recyclerview);
        waitFor(() -> pager.getAdapter().getItemCount() == 20 && pager.getChildCount() > 0);
        // The pager holds the same 20 videos as the first grid page and scrolls to the tapped
        // position, so position 3 is the first one visible.
        assertEquals(3, ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());
        assertPlays(pager, "古镇小巷里的早餐", "/media/video/v2.mp4");
    }

    /**
     * Checks that the first attached page shows the given title and owns the current Jzvd player.
     * That player's URL must be the api.host system property followed by the given path.
     */
    private void assertPlays(RecyclerView pager, String title, String path) {
        View page = pager.getChildAt(0);
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertSame(page.findViewById(R.id.videoplayer), Jzvd.CURRENT_JZVD);
        assertEquals(System.getProperty("api.host") + path, Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString());
        // Settling back on the page does not start its video again.
        Object player = Jzvd.CURRENT_JZVD.mediaInterface;
        settleBack(pager);
        assertSame(player, Jzvd.CURRENT_JZVD.mediaInterface);
    }

    /**
     * Opens the fourth main tab and taps its title entry, then waits until all three of the user's
     * videos are bound in MyVidioList.
     */
    private MyVidioList myVideos() {
        pages().getItem(3).getView().findViewById(R.id.tv_title_serch).performClick();
        MyVidioList list = started(MyVidioList.class);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler)).getChildCount() == 3);
        return list;
    }

    @Test
    public void myVideosDeleteOnlyAfterConfirm() {
        MyVidioList list = myVideos();
        RecyclerView grid = list.findViewById(R.id.recycler);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
        // The title-bar right button switches the list into edit mode. Idling the main looper lets
        // the rebind run, so the delete icons become visible.
        list.findViewById(R.id.titel_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = grid.getChildAt(0).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Cancelling the confirm dialog must leave all three items, which shows that tapping the
        // delete icon alone removes nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        delete.performClick();
        // Confirming sends the delete request. Success is signalled by the toast, and after it the
        // grid has two rows and v12 is gone from the server's Videos table.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, grid.getChildCount());
        assertFalse(server.db.getJSONArray("Videos").stream().anyMatch(v -> "v12".equals(((JSONObject) v).get("Id"))));
    }

    @Test
    public void myAllVideosPlaysTheTappedVideo() {
        ((RecyclerView) myVideos().findViewById(R.id.recycler)).getChildAt(1).performClick();
        RecyclerView pager = started(MyAllvidios.class).findViewById(R.id.recyclerview);
        waitFor(() -> pager.getAdapter().getItemCount() == 3 && pager.getChildCount() > 0);
        // Tapping the second row opens MyAllvidios scrolled to position 1, which holds v8, out of
        // the user's three videos.
        assertEquals(1, ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());
        assertPlays(pager, "夜骑滨江大道", "/media/video/v8.mp4");
    }
}
