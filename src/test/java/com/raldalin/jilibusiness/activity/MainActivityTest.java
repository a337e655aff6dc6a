/*
 * Checks that MainActivity opens with four pages, in the order FragmentDemand, FragmentRelease,
 * FragmentFriends, FragmentMy. It also checks that the first page's video feed, once loaded from
 * the test server, shows the newest seed video's title in its first row. texts collects all
 * TextView text beneath a view for that check.
 */
package com.raldalin.jilibusiness.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.ServerCase;
import com.raldalin.jilibusiness.fragment.AllVidos;
import com.raldalin.jilibusiness.fragment.FragmentDemand;
import com.raldalin.jilibusiness.fragment.FragmentFriends;
import com.raldalin.jilibusiness.fragment.FragmentMy;
import com.raldalin.jilibusiness.fragment.FragmentRelease;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends ServerCase {
    @Test
    public void startShowsFourPagesAndTheNewestVideo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] pages = {FragmentDemand.class, FragmentRelease.class, FragmentFriends.class, FragmentMy.class};
        for (int i = 0; i < 4; i++) {
            assertTrue(pages[i].isInstance(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i)));
        }
        // The test reads the child fragments of the getItem(0) result, so that call must return
        // the fragment the pager attached.
        FragmentDemand demand = (FragmentDemand) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        AllVidos allVidos = (AllVidos) demand.getChildFragmentManager().getFragments().get(0);
        RecyclerView feed = allVidos.getView().findViewById(R.id.recyclerview);
        // Both counts are needed: the adapter must hold items and rows must be laid out, because
        // getChildAt(0) is read next.
        waitFor(() -> feed.getAdapter().getItemCount() > 0 && feed.getChildCount() > 0);

        // BaseCreateTime is compared as text, so the seed's timestamps must sort correctly as
        // strings.
        String newest = server.db.getJSONArray("Videos").toJavaList(JSONObject.class).stream()
                .max(Comparator.comparing(v -> v.getString("BaseCreateTime"))).get().getString("Title");
        assertTrue(texts(feed.getChildAt(0)).contains(newest));
    }

    /**
     * Walks the views depth-first. Each TextView adds its text and a newline, ViewGroups recurse
     * into their children in order, and other views add nothing.
     */
    static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
