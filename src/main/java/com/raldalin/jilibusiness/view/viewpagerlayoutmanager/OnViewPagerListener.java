package com.raldalin.jilibusiness.view.viewpagerlayoutmanager;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /** The first page has been attached. */
    void onInitComplete();

    /** A page left the screen; isNext is true when the drag went towards the next page. */
    void onPageRelease(boolean isNext, int position);

    /** The page snapped into view; isBottom when it is the last item. */
    void onPageSelected(int position, boolean isBottom);
}
