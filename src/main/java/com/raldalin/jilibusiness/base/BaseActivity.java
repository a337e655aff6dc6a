/*
 * Gives each screen a fixed start-up sequence and a shared request path. onCreate sets the layout
 * and binds ButterKnife views, then calls initView, initdata and setListener in that order, so
 * each step can rely on the views found before it. Requests go through ApiClient. On success the
 * reply reaches httpReturnSucceed, which subclasses override and call through super so the loading
 * dialog closes. On failure the dialog closes and the message shows as a toast.
 */
package com.raldalin.jilibusiness.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.utils.ToastUtils;

import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected String mTAG;
    private Unbinder unbinder;
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mTAG = getClass().getSimpleName();
        // The layout must be in place before ButterKnife.bind and the subclass findViewById calls.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView();
        initdata();
        setListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initdata();

    protected abstract void setListener();

    /**
     * Both title views are optional, and a layout without them is left untouched.
     */
    public void setTitleText(String title) {
        TextView titleText = findViewById(R.id.title_text);
        if (titleText != null) {
            titleText.setText(title);
        }
        View back = findViewById(R.id.tv_title_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    @Override
    public void onClick(View v) {
    }

    protected void requestData(String url, Map map) {
        send("POST", url, map);
    }

    protected void PutrequestData(String url, Map map) {
        send("PUT", url, map);
    }

    protected void DeleterequestData(String url, Map map) {
        send("DELETE", url, map);
    }

    /**
     * All three verbs share this one callback, so every subclass sees results through
     * httpReturnSucceed alone.
     */
    private void send(String method, String url, Map map) {
        ApiClient.send(method, url, map, new ApiClient.Callback() {
            @Override
            public void onSucceed(JSONObject result, String url) {
                // Replies that arrive after the screen is destroyed are dropped before any
                // subclass handler runs.
                if (!isDestroyed()) {
                    httpReturnSucceed(result, url);
                }
            }

            @Override
            public void onFailed(String message) {
                closeLoading();
                showToast(message);
            }
        });
    }

    /**
     * Subclasses call this first so the dialog is closed before they act on the result.
     */
    protected void httpReturnSucceed(JSONObject result, String url) {
        closeLoading();
    }

    public void ShowLoading() {
        // The dialog is created on first use and reused for later requests.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中...");
        }
        // Showing a dialog on a finishing activity would attach it to a window that is going away,
        // so it is skipped.
        if (!isFinishing()) {
            loading.show();
        }
    }

    public void closeLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void showToast(String text) {
        ToastUtils.showShort(text);
    }

    @Override
    protected void onDestroy() {
        // Disposes whatever BaseObserver holds under this class's simple name.
        BaseObserver.dispose(mTAG);
        closeLoading();
        // unbind may run only once, because the binding throws if it has already been cleared.
        unbinder.unbind();
        super.onDestroy();
    }
}
