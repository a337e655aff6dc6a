/*
 * Shows a bottom sheet with a video's comments and a box to post a new one. Loading the list and
 * posting a comment both use this dialog as their ApiClient callback. onSucceed tells the two
 * replies apart by their url: a list reply replaces the adapter's data, and any other reply clears
 * the box and loads the list again. SetId must come before showDialog, because both requests send
 * videoId.
 */
package com.raldalin.jilibusiness.pop;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.adapter.CommentAdapter;
import com.raldalin.jilibusiness.base.ApiClient;
import com.raldalin.jilibusiness.bean.CommentBean;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Comments of one video: the list and a box to post a new one.
 */
public class CommentDialog extends Dialog implements ApiClient.Callback {
    /**
     * onSucceed compares its url argument with this constant; any reply whose url does not match
     * is treated as a posted comment.
     */
    private static final String URL_LIST = "https://api.videoapp.example/api/comment/list";
    private static final String URL_ADD = "https://api.videoapp.example/api/comment/add";
    private EditText et_comment;
    private CommentAdapter adapter;
    private String videoId;

    public CommentDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView rv_comment = findViewById(R.id.rv_comment);
        AtyUtils.InitRecyclerView(context, rv_comment, 1);
        adapter = new CommentAdapter(R.layout.item_comment, new ArrayList<>());
        rv_comment.setAdapter(adapter);
        et_comment = findViewById(R.id.et_comment);
        findViewById(R.id.bt_comment_send).setOnClickListener(v -> {
            String contents = AtyUtils.getText(et_comment);
            // An empty box is caught here and no request is sent.
            if (contents.isEmpty()) {
                ToastUtils.showShort("请输入评论内容");
                return;
            }
            Map<String, String> map = new HashMap<>();
            // videoId is null unless SetId was called first.
            map.put("video_id", videoId);
            map.put("contents", contents);
            ApiClient.send("POST", URL_ADD, map, this);
        });
    }

    /**
     * Must be called before showDialog and before any post, since both requests read this id.
     */
    public void SetId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * The dialog shows at once, and the list fills in when the reply arrives.
     */
    public void showDialog() {
        show();
        getList();
    }

    private void getList() {
        Map<String, String> map = new HashMap<>();
        map.put("video_id", videoId);
        // Only the first page of up to 50 comments is loaded; later comments are never requested.
        map.put("page_index", "1");
        map.put("page_size", "50");
        ApiClient.send("POST", URL_LIST, map, this);
    }

    @Override
    public void onSucceed(JSONObject result, String url) {
        if (URL_LIST.equals(url)) {
            // setNewData replaces the whole list with DataList mapped to CommentBean, so a reload
            // does not add duplicates.
            adapter.setNewData(JSON.parseArray(result.getJSONArray("DataList").toJSONString(), CommentBean.class));
        } else {
            // Once a post succeeds, the box is cleared and the list is fetched again so the new
            // comment shows.
            et_comment.setText("");
            getList();
        }
    }

    @Override
    public void onFailed(String message) {
        // A failure of either request only shows a toast; the list and the typed text stay as they
        // were.
        ToastUtils.showShort(message);
    }
}
