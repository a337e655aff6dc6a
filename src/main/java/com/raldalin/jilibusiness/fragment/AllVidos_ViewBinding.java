/*
 * Binds the fragment's six annotated view fields to views looked up by id in the inflated layout,
 * after the base binding has run, and clears them again on unbind.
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

public class AllVidos_ViewBinding<T extends AllVidos> extends BaseFragment_ViewBinding<T> {
    @UiThread
    public AllVidos_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup fails with an error naming the field when the id is missing or the view has
        // another type, so layout changes must keep these ids and classes.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.tv_allmoney_bag = Utils.findRequiredViewAsType(source, R.id.tv_allmoney_bag, "field 'tv_allmoney_bag'", TextView.class);
        target.ll_pai = Utils.findRequiredViewAsType(source, R.id.ll_pai, "field 'll_pai'", LinearLayout.class);
        target.sectorProgress1 = Utils.findRequiredViewAsType(source, R.id.sectorProgress1, "field 'sectorProgress1'", SectorProgress.class);
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind runs so the fields below can still be nulled
        // after the base class releases its own bindings.
        T target = (T) this.target;

        super.unbind();

        // Nulling the fields drops the fragment's references to views of the discarded layout.
        target.recyclerView = null;
        target.refreshLayout = null;
        target.image = null;
        target.tv_allmoney_bag = null;
        target.ll_pai = null;
        target.sectorProgress1 = null;
    }
}
