/*
 * Shows the user's balance records for one month as a list of income and expense rows. The
 * selected month is held as a string in skMonth. It starts at the current calendar month and
 * changes when the user picks an entry from the Chose_yue popup, and each change reloads the list
 * through getdata. The response for the balance_record URL replaces the adapter's data, and
 * Myadapter renders each record with a sign taken from its in/out type.
 */
package com.raldalin.jilibusiness.activity.user;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.bean.ContactInfor;
import com.raldalin.jilibusiness.pop.Chose_yue;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户明细
 */
public class MoneyBaglist extends BaseActivity {

    private RecyclerView recycler ;
    private Myadapter myadapter;
    private LinearLayout ll_showpop ;
    private Chose_yue chose_yue ;
    private List<ContactInfor>contactInfors ;
    private TextView tv_mothe ;
    /**
     * Month number as text, 1 to 12, sent as the month request parameter and shown with 月 after
     * it.
     */
    private String skMonth ;
    @Override
    protected void initView() {
        setTitleText("账户明细");
        recycler = findViewById(R.id.recycler) ;
        ll_showpop = findViewById(R.id.ll_showpop) ;
        tv_mothe = findViewById(R.id.tv_mothe) ;
    }

    @Override
    protected void initdata() {
        // Calendar.MONTH counts from 0, so one is added: in March MONTH is 2 and skMonth becomes
        // "3".
        skMonth = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        tv_mothe.setText(skMonth+"月");
        contactInfors = new ArrayList<>() ;
        AtyUtils.InitRecyclerView(mContext,recycler,1);
        myadapter = new Myadapter(R.layout.item_out_monty,contactInfors) ;
        recycler.setAdapter(myadapter);
        getdata() ;
    }
    public void getdata(){
        Map<String,String>map = new HashMap<>() ;
        map.put("month",skMonth) ;
        requestData("https://api.shop.example/api/user/balance_record",map);
    }
    @Override
    protected void setListener() {
        ll_showpop.setOnClickListener(v -> {
            // The popup is created on the first tap and reused afterwards, while its listener is
            // set again on every tap.
            if (chose_yue==null) {
                chose_yue = new Chose_yue(mContext);
            }
            chose_yue.setOnClickMoreListener(new Chose_yue.OnClickMoreListener() {
                @Override
                public void onClickMore(int posion) {
                    // The popup reports a zero-based index, so index 0 maps to month "1" and index
                    // 11 to "12".
                    skMonth = String.valueOf((posion + 1));
                    tv_mothe.setText(skMonth+"月");
                    getdata();
                }
            });
            chose_yue.showAsDown(ll_showpop,0,0);
        });
    }

    @Override
    protected void httpReturnSucceed(JSONObject jsonObject, String url) {
        switch (url){
            case "https://api.shop.example/api/user/balance_record":
                // Parses DataList into a new list and passes it to setNewData, so each month's
                // result replaces the shown rows instead of adding to them.
                contactInfors = JSON.parseArray(jsonObject.getJSONArray("DataList").toJSONString() , ContactInfor.class);
                myadapter.setNewData(contactInfors);
                break ;
        }
        super.httpReturnSucceed(jsonObject, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_moneybaglist;
    }
    public class Myadapter extends BaseQuickAdapter<ContactInfor,BaseViewHolder>{
        public Myadapter(int layoutResId, @Nullable List<ContactInfor> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder,ContactInfor contactInfor) {
            baseViewHolder.setText(R.id.tv_time,contactInfor.BaseCreateTime) ;
           TextView tv_NickName = baseViewHolder.getView(R.id.tv_NickName) ;
            // EnumInOut "1" is shown as income with a plus sign and "2" as expense with a minus
            // sign, so Amount 30 under "2" reads "-30". Any other value sets neither text in this
            // call.
            switch (contactInfor.EnumInOut){
                case "1":
                    tv_NickName.setText("收入");
                    baseViewHolder.setText(R.id.tv_money,"+"+contactInfor.Amount);
                    break ;
                case "2":
                    tv_NickName.setText("支出");
                    baseViewHolder.setText(R.id.tv_money,"-"+contactInfor.Amount);
                    break ;
            }

        }
    }
}
