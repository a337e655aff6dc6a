/*
 * Hosts two tabs, an all-videos page and the followed-videos page, in a ViewPager, and shows the
 * user's balance in a badge that opens MyMoneyBag. It listens on RxBus2 for PauseVideoEvent
 * messages. A red-packet reply rebroadcast by FollowVidos triggers a balance reload, and an
 * "ACTION_PACKAGE_ADDED" message triggers an advert red-packet request. Balance and advert replies
 * come back through httpReturnSucceed, keyed by request URL.
 */
package com.raldalin.jilibusiness.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidkun.xtablayout.XTabLayout;
import com.raldalin.jilibusiness.APP;
import com.raldalin.jilibusiness.AppInstallReceiver;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.activity.user.MyMoneyBag;
import com.raldalin.jilibusiness.adapter.CommPagerAdapter;
import com.raldalin.jilibusiness.base.BaseFragment;
import com.raldalin.jilibusiness.base.BaseObserver;
import com.raldalin.jilibusiness.base.RxBus2;
import com.raldalin.jilibusiness.bean.PauseVideoEvent;
import com.raldalin.jilibusiness.bean.UserBean;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.SPUtils;

import java.util.ArrayList;

public class FragmentDemand extends BaseFragment {

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tab_title)
    XTabLayout tabTitle;
    @BindView(R.id.ll_pai)
    LinearLayout ll_pai;
    @BindView(R.id.tv_blance)
    TextView tv_blance;
    private FollowVidos followVidos;
    private ArrayList<Fragment> fragments;
    private CommPagerAdapter pagerAdapter;
    /**
     * Registered in initListener and unregistered in onDestroyView. These two calls must stay
     * paired, because Android's unregisterReceiver throws for a receiver that is not registered.
     */
    private  AppInstallReceiver installedReceiver;
    private AllVidos allVidos;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragmentdemand;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {

        setFragments();
    }

    @Override
    protected void initListener() {


        RxBus2.getInstance().toObservable(PauseVideoEvent.class).subscribe(new BaseObserver<PauseVideoEvent>(mTAG) {
            @Override
            public void onNext(PauseVideoEvent pauseVideoEvent) {
                // The message is compared only when AtyUtils.isStringEmpty reports true for it. A
                // red-packet message reloads the balance only for a logged-in user, and any other
                // message is ignored.
                if(AtyUtils.isStringEmpty(pauseVideoEvent.mesage)){
                    if(pauseVideoEvent.mesage.equals("https://api.videoapp.example/api/video/open_video_redpacket")){
                        if(!APP.instance.no_login()){
                            GetUserInfo();
                        }
                    }else if(pauseVideoEvent.mesage.equals("ACTION_PACKAGE_ADDED")){
                        open_adver_redpacket();
                    }
                }

            }
        });
        installedReceiver=new AppInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The "package" data scheme is needed because package-added broadcasts carry a package
        // URI; without it the filter would match none of them.
        filter.addDataScheme("package");
        mContext.registerReceiver(installedReceiver, filter);

        ll_pai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(MyMoneyBag.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same token check as in FollowVidos: with a token the badge shows and the balance is
        // refetched, without one the badge hides.
        if (AtyUtils.isStringEmpty(SPUtils.getInstance().getString("key_token", ""))) {
            ll_pai.setVisibility(View.VISIBLE);
            GetUserInfo();
        } else {
            ll_pai.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        mContext.unregisterReceiver(installedReceiver);
        super.onDestroyView();
    }

    /**
     * 初始化 管理 Fragment
     */
    private void setFragments() {

        // List order sets the page index: 0 is all videos and 1 is followed videos, matching the
        // order of the two tab titles.
        fragments = new ArrayList<>();
        allVidos=new AllVidos();
        followVidos=new FollowVidos();
        fragments.add(allVidos);
        fragments.add(followVidos);

        tabTitle.addTab(tabTitle.newTab().setText("全部"));
        tabTitle.addTab(tabTitle.newTab().setText("关注"));
        pagerAdapter = new CommPagerAdapter(getChildFragmentManager(), fragments, new String[]{"全部", "关注"});
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments retained, so switching tabs does not
        // destroy FollowVidos and lose its list and playing position.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabTitle.setupWithViewPager(viewPager);
        // Opens on the all-videos tab.
        tabTitle.getTabAt(0).select();






        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (position == 2) {
                    if (APP.instance.no_login()) {
                        return;
                    }

                }
            }


            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


    }

    /**
     * 获取个人信息
     */
    public void GetUserInfo() {
        requestData("https://api.videoapp.example/api/user/get_center_data", null);
    }


    /**
     * Sends no parameters; on success the balance is reloaded if the token check passes.
     */
    public  void open_adver_redpacket() {
        requestData("https://api.videoapp.example/api/video/open_adver_redpacket", null);
    }



    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        // Here the cases run before super.httpReturnSucceed, the reverse of the order in
        // FollowVidos.
        switch (url) {
            case "https://api.videoapp.example/api/user/get_center_data":
                UserBean bean = JSON.parseObject(result.toJSONString(), UserBean.class);
                // The whole reply is parsed as a UserBean, and only its balance is shown,
                // converted to text by concatenation.
                tv_blance.setText(bean.getBalance() + "");
                break;
            case "https://api.videoapp.example/api/video/open_adver_redpacket":
                if(AtyUtils.isStringEmpty(SPUtils.getInstance().getString("key_token",""))) {
                    GetUserInfo();
                }
                break;
        }
        super.httpReturnSucceed(result, url);
    }
}
