/*
 * Connects FragmentDemand's four view fields to the views in its inflated layout by id, and sets
 * them back to null on unbind.
 */
package com.raldalin.jilibusiness.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseFragment_ViewBinding;

public class FragmentDemand_ViewBinding<T extends FragmentDemand> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public FragmentDemand_ViewBinding(T target, View source) {
    super(target, source);

    // The lookups are required, so a missing id or a wrong view type makes binding fail before any
    // FragmentDemand code uses these fields.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabTitle = Utils.findRequiredViewAsType(source, R.id.tab_title, "field 'tabTitle'", XTabLayout.class);
    target.ll_pai = Utils.findRequiredViewAsType(source, R.id.ll_pai, "field 'll_pai'", LinearLayout.class);
    target.tv_blance = Utils.findRequiredViewAsType(source, R.id.tv_blance, "field 'tv_blance'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read before the base class unbinds and is then used to null the four fields.
    T target = this.target;

    super.unbind();

    target.viewPager = null;
    target.tabTitle = null;
    target.ll_pai = null;
    target.tv_blance = null;
  }
}
