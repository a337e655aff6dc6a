/*
 * An empty BaseQuickAdapter over strings: convert binds nothing, so each row shows its layout
 * unchanged.
 */
package com.raldalin.jilibusiness.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class test extends BaseQuickAdapter<String, BaseViewHolder> {
    public test(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
