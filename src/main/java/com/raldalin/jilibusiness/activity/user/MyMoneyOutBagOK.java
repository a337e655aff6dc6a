/*
 * Shows the confirmation page after a successful withdrawal request; it sets only the title and
 * layout, with no views, listeners or requests.
 */
package com.raldalin.jilibusiness.activity.user;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;

public class MyMoneyOutBagOK extends BaseActivity {
    @Override
    protected void initdata() {
        setTitleText("提现申请");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mymoneyoutbagok;
    }
}
