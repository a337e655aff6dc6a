/*
 * Base for fragments: it inflates the layout a subclass names, binds its views with ButterKnife,
 * then calls initView, initData and initListener in that order. Requests go through ApiClient as
 * POST, PUT or DELETE. A success reaches httpReturnSucceed only while the fragment still has a
 * view; a failure closes the loading dialog and shows a toast. One ProgressDialog is created on
 * first use and reused. onDestroyView disposes the Rx subscriptions kept under mTAG, closes the
 * dialog and unbinds the views.
 */
package com.raldalin.jilibusiness.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.utils.ToastUtils;

import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected String mTAG;
    private View rootView;
    private Unbinder unbinder;
    private ProgressDialog loading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        // mTAG is the simple class name, so every live instance of one subclass shares one set of
        // BaseObserver subscriptions, and dispose(mTAG) ends them all.
        mTAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding runs before initView so that bound fields are already set when the subclass
        // first uses them.
        unbinder = ButterKnife.bind(this, rootView);
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    public void setTitleText(String title) {
        // rootView is set only in onCreateView, so this works only after that; a layout without
        // title_text is silently skipped.
        TextView titleText = rootView.findViewById(R.id.title_text);
        if (titleText != null) {
            titleText.setText(title);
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

    private void send(String method, String url, Map map) {
        ApiClient.send(method, url, map, new ApiClient.Callback() {
            @Override
            public void onSucceed(JSONObject result, String url) {
                // Replies that come after onDestroyView are dropped, so subclasses never touch
                // views that are gone.
                if (getView() != null) {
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
     * Subclasses that override this must call super or close the dialog themselves, or it stays on
     * screen.
     */
    protected void httpReturnSucceed(JSONObject result, String url) {
        closeLoading();
    }

    public void ShowLoading() {
        if (loading == null) {
            // mContext is set in onAttach, so this must run after the fragment is attached.
            loading = new ProgressDialog(mContext);
            loading.setMessage("加载中...");
        }
        loading.show();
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
    public void onDestroyView() {
        BaseObserver.dispose(mTAG);
        closeLoading();
        // This runs once per onCreateView; a second unbind of the same binding throws.
        unbinder.unbind();
        super.onDestroyView();
    }
}
