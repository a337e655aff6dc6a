/*
 * Hosts four fragment pages in a ViewPager and keeps a row of four tab labels in step with it.
 * initdata builds the pages in the same order as the tabs array from initView, so tab index i and
 * page index i name the same page. Tab clicks move the pager. The pager's page listener then
 * recolors the tabs, so swipes and clicks share one highlight path. The publish button checks
 * login through APP before it opens anything.
 */
package com.raldalin.jilibusiness.activity;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raldalin.jilibusiness.APP;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.adapter.NewsFragmentPagerAdapter;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.fragment.FragmentDemand;
import com.raldalin.jilibusiness.fragment.FragmentFriends;
import com.raldalin.jilibusiness.fragment.FragmentMy;
import com.raldalin.jilibusiness.fragment.FragmentRelease;
import com.raldalin.jilibusiness.utils.ActivityUtils;

import java.util.ArrayList;

/**
 * Launcher: the four tab pages in a ViewPager, a bottom row that switches them and a publish button.
 */
public class MainActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView[] tabs;
    private TextView tv_publish;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_main);
        tv_publish = findViewById(R.id.tv_publish);
        // Order matters here: it must match the fragment order in initdata, because onClick and
        // selectTab map an array index straight to a page index.
        tabs = new TextView[]{findViewById(R.id.tv_home), findViewById(R.id.tv_find),
                findViewById(R.id.tv_msg), findViewById(R.id.tv_my)};
    }

    @Override
    protected void initdata() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentDemand());
        fragments.add(new FragmentRelease());
        fragments.add(new FragmentFriends());
        fragments.add(new FragmentMy());
        // All four pages stay alive, so their RxBus2 subscriptions and data survive tab switches.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // ViewPager does not report the first page through onPageSelected, so the initial
        // highlight is set by hand.
        selectTab(0);
    }

    @Override
    protected void setListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        tv_publish.setOnClickListener(this);
        // Swipes reach selectTab only through this listener. Tab clicks also land here once
        // setCurrentItem changes the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_publish) {
            // no_login returns true after it has opened the login screen, so the publish screen
            // opens only when a token is stored.
            if (APP.instance.no_login())
                return;
            ActivityUtils.startActivity(UpVidos.class);
            return;
        }
        // A matching tab only moves the pager; recoloring happens in the page listener, so the
        // highlight follows the page actually shown.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab is white and the other three are white50. For example, position 2
            // colors only the third tab white.
            tabs[i].setTextColor(ContextCompat.getColor(mContext, i == position ? R.color.white : R.color.white50));
        }
    }
}
