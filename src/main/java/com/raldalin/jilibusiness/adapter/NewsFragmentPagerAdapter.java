/*
 * Supplies fragments to a ViewPager from a list that can be replaced at runtime. appendList
 * refills the held list in place. setFragments first removes the old fragments from the
 * FragmentManager, then adopts the new list. Both end in notifyDataSetChanged, and getItemPosition
 * returning POSITION_NONE then makes the pager rebuild every page.
 */
package com.raldalin.jilibusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment的适配器
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private final FragmentManager fm;

    public NewsFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    public void appendList(List<Fragment> list) {
        // Clearing first means the contents are replaced: containsAll on the now empty list is
        // true only for an empty argument, so any non-empty list is copied in whole.
        fragments.clear();
        if (!fragments.containsAll(list)) {
            if (list.size() > 0) {
                fragments.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        if (this.fragments != null) {
            // The commit followed by executePendingTransactions removes the old fragments at once,
            // before the new list is installed and the pager asks for items.
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        // The list is kept by reference, so later changes the caller makes to it show up in
        // getCount and getItem.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps an out-of-range position back into the list, e.g. position 5 with three fragments
        // becomes 2; with an empty list the modulo throws ArithmeticException.
        if (fragments.size() <= position) {
            position %= fragments.size();
        }
        return super.instantiateItem(container, position);
    }

    /**
     * 这里返回POSITION_NONE，当adapter调用notifyDataSetChanged方法时，会重新调一次getItemPosition
     * 强制view重现加载
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
