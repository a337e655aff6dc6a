/*
 * Inflates the category-list layout and looks up three of its views. It loads no data and
 * registers no listeners, so the screen shows only what the layout itself defines.
 */
package com.raldalin.jilibusiness.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseFragment;

public class FragmentRelease extends BaseFragment {


    private LinearLayout bannerContainer;
    private ImageView iv_youchang;
    private LinearLayout nativeLayout_show;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_categorylist;
    }

    @Override
    protected void initView(View rootView) {
        iv_youchang = rootView.findViewById(R.id.iv_youchang);
        bannerContainer = rootView.findViewById(R.id.bannerContainer);
        nativeLayout_show = rootView.findViewById(R.id.nativeLayout_show);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
