/*
 * Connects FollowVidos's six view fields to the views in its inflated layout by id, and sets them
 * back to null on unbind.
 */
package com.raldalin.jilibusiness.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseFragment_ViewBinding;
import com.raldalin.jilibusiness.view.SectorProgress;

public class FollowVidos_ViewBinding<T extends FollowVidos> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public FollowVidos_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup is required: findRequiredViewAsType fails when the id is absent or the view has
    // another type, so the layout must contain all six views.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tv_allmoney_bag = Utils.findRequiredViewAsType(source, R.id.tv_allmoney_bag, "field 'tv_allmoney_bag'", TextView.class);
    target.ll_pai = Utils.findRequiredViewAsType(source, R.id.ll_pai, "field 'll_pai'", LinearLayout.class);
    target.sectorProgress1 = Utils.findRequiredViewAsType(source, R.id.sectorProgress1, "field 'sectorProgress1'", SectorProgress.class);
  }

  @Override
  public void unbind() {
    // The target reference is taken before the base class unbinds and is used afterwards to null
    // the six fields; FollowVidos code that runs after unbind finds them null.
    T target = this.target;

    super.unbind();

    target.recyclerView = null;
    target.image = null;
    target.refreshLayout = null;
    target.tv_allmoney_bag = null;
    target.ll_pai = null;
    target.sectorProgress1 = null;
  }
}
