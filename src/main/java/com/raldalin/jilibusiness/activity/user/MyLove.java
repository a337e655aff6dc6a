/*
 * Shows the user's follow lists as two fragment pages, Ismylove and then myloveIs, in a ViewPager
 * with two text tabs above it. The selected tab is drawn at size 16 in bold white with its
 * indicator image visible. The other tab is drawn at size 14 in normal white50 with its indicator
 * gone. Swiping applies this style in onPageSelected, and tapping a tab applies it in onClick and
 * then moves the pager to that page.
 */
package com.raldalin.jilibusiness.activity.user;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.activity.user.love.Ismylove;
import com.raldalin.jilibusiness.activity.user.love.myloveIs;
import com.raldalin.jilibusiness.adapter.CommPagerAdapter;
import com.raldalin.jilibusiness.base.BaseActivity;

import java.util.ArrayList;

public class MyLove extends BaseActivity {
    private ViewPager viewPager ;
    private TextView tv1 ;
    private TextView tv2 ;
    private ImageView iv1 ;
    private ImageView iv2 ;
    /**
     * The order of pages here fixes the index mapping: 0 is the Ismylove page under tv1 and 1 is
     * the myloveIs page under tv2.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CommPagerAdapter pagerAdapter ;
    private Ismylove ismylove ;
    private myloveIs myloveIs ;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_myguanzhu;
    }

    @Override
    protected void initView() {
        setTitleText("我的关注");
        viewPager = findViewById(R.id.viewpager) ;
        tv1 = findViewById(R.id.tv1) ;
        tv2 = findViewById(R.id.tv2) ;
        iv1 = findViewById(R.id.iv1) ;
        iv2 = findViewById(R.id.iv2) ;
    }

    @Override
    protected void initdata() {
        ismylove = new Ismylove();
        myloveIs = new myloveIs();
        fragments.add(ismylove);
        fragments.add(myloveIs);
        // Both page titles passed to the adapter are 全部; the selection is shown through tv1 and
        // tv2 instead.
        pagerAdapter = new CommPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"全部","全部"});
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setListener() {
        // The activity itself handles both tab taps in onClick.
        tv2.setOnClickListener(this);
        tv1.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is styled as the second tab, and with two pages that
                // is only position 1.
                if (position==0){
                    tv1.setTextSize(16) ;
                    tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv2.setTextSize(14) ;
                    tv2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    iv1.setVisibility(View.VISIBLE) ;
                    iv2.setVisibility(View.GONE);
                    tv1.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    tv2.setTextColor(ContextCompat.getColor(mContext,R.color.white50));
                }else{
                    tv2.setTextSize(16) ;
                    tv2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tv1.setTextSize(14) ;
                    tv1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    iv2.setVisibility(View.VISIBLE) ;
                    iv1.setVisibility(View.GONE);
                    tv2.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                    tv1.setTextColor(ContextCompat.getColor(mContext,R.color.white50));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the base activity's click handling still happens before the
        // tab switch.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv1:
                tv1.setTextSize(16) ;
                tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv2.setTextSize(14) ;
                tv2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv1.setVisibility(View.VISIBLE) ;
                iv2.setVisibility(View.GONE);
                tv1.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv2.setTextColor(ContextCompat.getColor(mContext,R.color.white50));
                // When the page changes, this call also fires onPageSelected, which applies the
                // same style again. Styling first keeps the tab right even when the tapped page is
                // already current and no page event arrives.
                viewPager.setCurrentItem(0);
                break ;
            case R.id.tv2:
                tv2.setTextSize(16) ;
                tv2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv1.setTextSize(14) ;
                tv1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                iv2.setVisibility(View.VISIBLE) ;
                iv1.setVisibility(View.GONE);
                tv2.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                tv1.setTextColor(ContextCompat.getColor(mContext,R.color.white50));
                viewPager.setCurrentItem(1);
                break ;
        }
    }
}
