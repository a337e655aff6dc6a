/*
 * Turns a RecyclerView list into a full-page pager: a PagerSnapHelper settles scrolling on one
 * item, and the manager converts RecyclerView events into listener calls. Scroll offsets record
 * the last direction. Child detaches report a page leaving in that direction, and each idle scroll
 * state reports the page that snapped into place. The listener is optional, and every call is
 * skipped while it is null.
 */
package com.raldalin.jilibusiness.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldalin.jilibusiness.view.viewpagerlayoutmanager.OnViewPagerListener;

/**
 * A LinearLayoutManager that snaps one page at a time and reports page events.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * Last scroll amount: positive when moving towards the next page.
     */
    private int mDrift;

    /**
     * Registered on the RecyclerView in onAttachedToWindow; it reports which children come and go
     * rather than scroll positions.
     */
    private RecyclerView.OnChildAttachStateChangeListener mChildListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Fires whenever the child count is 1 at an attach, for example when the first page is
            // laid out in an empty list.
            if (mOnViewPagerListener != null && getChildCount() == 1) {
                mOnViewPagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (mOnViewPagerListener != null) {
                // mDrift >= 0 means the last scroll moved forward. Before any scroll mDrift is 0,
                // which also counts as forward.
                mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper adds its own fling and scroll handling to the view, and that limits each
        // gesture to one page.
        mPagerSnapHelper.attachToRecyclerView(view);
        // Removed first so attaching again does not register it twice.
        view.removeOnChildAttachStateChangeListener(mChildListener);
        view.addOnChildAttachStateChangeListener(mChildListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the settled state is reported, so a page is announced once scrolling stops, not
        // during the drag.
        if (state == RecyclerView.SCROLL_STATE_IDLE && mOnViewPagerListener != null) {
            View snapView = mPagerSnapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                // The second argument is true only for the last item; with 10 items, that is
                // position 9.
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // dy is positive when scrolling toward later items, so its sign gives onPageRelease the
        // direction.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }
}
