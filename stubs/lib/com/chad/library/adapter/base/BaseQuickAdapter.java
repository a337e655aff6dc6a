// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not the real library): one layout per row, item and child clicks, load-more on binding the last row.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoading;
    private boolean mLoadEnd;
    private OnItemClickListener mOnItemClickListener;
    OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * Shows the given list instance itself; later changes to it appear after notifyDataSetChanged.
     */
    public void setNewData(List<T> data) {
        // Keeps a null list as it is, unlike the library's 2.x adapter, which replaces null with
        // an empty list.
        mData = data;
        mLoading = false;
        mLoadEnd = false;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
    }

    public void loadMoreComplete() {
        mLoading = false;
        mLoadEnd = false;
    }

    /**
     * No more requests until loadMoreComplete or setNewData.
     */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadEnd = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts data rows only; the library's 2.x adapter also counts header, footer and
        // load-more rows.
        return mData.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        // Binding the last row asks for the next page once; the request runs after this layout pass.
        if (position == getItemCount() - 1 && mLoadMoreListener != null && !mLoading && !mLoadEnd) {
            mLoading = true;
            RequestLoadMoreListener listener = mLoadMoreListener;
            mRecyclerView.post(listener::onLoadMoreRequested);
        }
    }
}
