/*
 * Shows videos from the my_list endpoint in a three-column staggered grid, paged 20 at a time
 * through getdata and the load-more listener until an empty page sets LoardOver. The title-bar
 * button toggles isDelete, and every bind reads that flag to set the delete icon's visibility.
 * Tapping the icon asks for confirmation, sends the id to the delete endpoint and removes the row
 * at once. Tapping a cover opens MyAllvidios with the tapped position.
 */
package com.raldalin.jilibusiness.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.activity.user.MyAllvidios;
import com.raldalin.jilibusiness.base.BaseActivity;
import com.raldalin.jilibusiness.bean.VidioBeanList;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.DialogUtils;
import com.raldalin.jilibusiness.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVidioList extends BaseActivity {

    private RecyclerView recycler;
    private List<VidioBeanList> datas;
    private Myadapter adapter;
    /**
     * isDelete is shared between the title-bar listener, which flips it, and convert, which reads
     * it on each bind.
     */
    private boolean LoardOver, isDelete;
    /**
     * 1-based page number; it is incremented before each load-more request and never reset.
     */
    private int page_index = 1;
    private TextView titel_right;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_myvidiolist;
    }

    @Override
    protected void initView() {
        setTitleText("视频管理");
        recycler = findViewById(R.id.recycler);
        titel_right = findViewById(R.id.titel_right);
        datas = new ArrayList<>();
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recycler.setLayoutManager(staggeredGridLayoutManager);
        adapter = new Myadapter(R.layout.item_work, datas);
        recycler.setAdapter(adapter);
        titel_right.setText("管理");
        titel_right.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initdata() {
        getdata();
    }

    @Override
    protected void setListener() {
        titel_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isDelete = !isDelete;
                // A full rebind is needed because the delete icons only change visibility inside
                // convert.
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnLoadMoreListener(() -> {
            if (!LoardOver) {
                page_index++;
                getdata();
            }
        }, recycler);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, MyAllvidios.class);
                // Passes only the grid index; MyAllvidios gets no list or id from here.
                intent.putExtra("position", position);
                ActivityUtils.startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The only clickable child is iv_delete, registered in convert, so this handler
                // always means a delete request for the row at position.
                DialogUtils.dialogNormaokblacke(mContext, "", "是否删除该视频？", new DialogUtils.ICallBack() {
                    @Override
                    public void ok() {
                        Map<String, String> map = new HashMap<>();
                        // The id is read before the row is removed; after remove, position would
                        // point at a different video.
                        map.put("ids", "" + datas.get(position).getId());
                        DeleterequestData("https://api.service-host.example/api/video/delete", map);
                        ShowLoading();
                        // The row leaves the list without waiting for the server; the delete
                        // response only shows a toast.
                        datas.remove(datas.get(position));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void no() {

                    }
                });
            }
        });
    }

    public class Myadapter extends BaseQuickAdapter<VidioBeanList, BaseViewHolder> {

        public Myadapter(int layoutResId, @Nullable List<VidioBeanList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VidioBeanList item) {
            ImageView iv_cover = helper.getView(R.id.iv_cover);
            // CoverImage holds a path that is appended to the API host to form the image URL.
            AtyUtils.loadImageByUrl(mContext, "https://api.service-host.example" + item.getCoverImage(), iv_cover);
            helper.setText(R.id.tv_likecount, "" + item.getLikeCount());
            // Visibility follows isDelete, so the icon appears only in manage mode.
            helper.setGone(R.id.iv_delete,isDelete);
            // Registers iv_delete with the adapter's child-click handling so taps reach the
            // OnItemChildClickListener in setListener.
            helper.addOnClickListener(R.id.iv_delete);
        }
    }

    public void getdata() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", "" + page_index);
        map.put("page_size", "20");
        requestData("https://api.service-host.example/api/video/my_list", map);
    }

    @Override
    protected void httpReturnSucceed(JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        switch (url) {
            case "https://api.service-host.example/api/video/my_list"://视频列表
                String dataList = result.getJSONArray("DataList").toJSONString();
                // An empty page, serialized as the two-character "[]", fails the length check and
                // sets LoardOver so the load-more listener stops requesting pages.
                if (AtyUtils.isStringEmpty(dataList) && dataList.length() > 5) {
                    LoardOver = false;
                    adapter.loadMoreComplete();
                    List<VidioBeanList> datas = JSON.parseArray(result.getJSONArray("DataList").toJSONString(), VidioBeanList.class);
                    // Appends to the list given to the adapter, so pages accumulate after earlier
                    // ones.
                    this.datas.addAll(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    LoardOver = true;
                    adapter.loadMoreEnd();
                }
                break;
            case "https://api.service-host.example/api/video/delete"://删除
                ToastUtils.showShort("删除成功");
                break;
        }
    }
}
