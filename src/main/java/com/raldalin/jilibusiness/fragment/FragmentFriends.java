/*
 * Shows a message-list screen. initView binds the views and initData attaches an empty adapter.
 * Each onResume may request the message list, and the response fills the summary line and replaces
 * the adapter's data. The request is sent only when AtyUtils.isStringEmpty reports true for the
 * stored key_token value. httpReturnSucceed picks its case by the request URL, so the string sent
 * in onResume must match the case label exactly, and Myadapter draws one row per MesageBean.
 */
package com.raldalin.jilibusiness.fragment;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.base.BaseFragment;
import com.raldalin.jilibusiness.bean.MesageBean;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.SPUtils;
import com.raldalin.jilibusiness.view.SuperImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FragmentFriends extends BaseFragment {


    private RecyclerView recycler;
    private Myadapter myadapter;
    private List<MesageBean> mesageBeans;
    private TextView tv_cunt;
    private TextView tv_time;
    private ImageView tv_title_back;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragmentfriends;
    }

    @Override
    protected void initView(View rootView) {
        recycler = rootView.findViewById(R.id.recycler);
        tv_cunt = rootView.findViewById(R.id.tv_cunt);
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_title_back = rootView.findViewById(R.id.tv_title_back);

    }


    @Override
    protected void initData() {
        mesageBeans = new ArrayList<>();
        AtyUtils.InitRecyclerView(mContext, recycler, 1);


        // The adapter starts on the empty list and is kept in a field, because httpReturnSucceed
        // later calls setNewData on it, so it must exist before the first list response arrives.
        myadapter = new Myadapter(R.layout.item_mesage, mesageBeans);
        recycler.setAdapter(myadapter);
        tv_title_back.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the fragment comes back to
        // the foreground while the check holds.
        if (AtyUtils.isStringEmpty(SPUtils.getInstance().getString("key_token", ""))) {
            requestData("https://api.shop.example/api/message/get_list", null);
        }
    }


    @Override
    protected void initListener() {

    }

    private String SysMsgContents;
    private String SysMsgTime;

    @Override
    protected void httpReturnSucceed(JSONObject responseResults, String path) {
        super.httpReturnSucceed(responseResults, path);
        switch (path) {
            case "https://api.shop.example/api/message/get_list":
                SysMsgContents = responseResults.getString("SysMsgContents");
                SysMsgTime = responseResults.getString("SysMsgTime");
                tv_cunt.setText(SysMsgContents);
                tv_time.setText(SysMsgTime);
                // The MessageList array is written back to text and parsed into MesageBean
                // objects. The new list replaces the field, so the list created in initData is no
                // longer the one the adapter shows.
                String mesageBeanlist = responseResults.getJSONArray("MessageList").toJSONString();
                mesageBeans = JSON.parseArray(mesageBeanlist, MesageBean.class);
                myadapter.setNewData(mesageBeans);


                break;
            default:
                break;
        }

    }


    public class Myadapter extends BaseQuickAdapter<MesageBean, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<MesageBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MesageBean item) {
            SuperImageView superImageView = helper.getView(R.id.iv_logo);
            // The avatar value is appended to the host with no separator added, so it must carry
            // its own leading path.
            AtyUtils.loadImageByUrl(mContext, "https://api.shop.example" + item.getFromAvatarUrl(), superImageView);
            helper.setText(R.id.tv_name, item.getFromNickName());
            helper.setText(R.id.tv_time, item.getBaseCreateTime());
            helper.setText(R.id.tv_cunt, item.getContents());
            // Appending "" turns the count into a String, so 3 becomes "3" and BaseViewHolder's
            // text overload is used rather than the one taking a string resource id.
            helper.setText(R.id.tv_numberup, item.getNotReadCount() + "");
            // The badge shows for any unread message.
            if (item.getNotReadCount() > 0) {
                helper.setGone(R.id.tv_numberup, true);
            } else {
                // A count of 0, or any negative count, leaves the badge gone even though its text
                // was set above.
                helper.setGone(R.id.tv_numberup, false);
            }
        }
    }

}
