package com.drabedex.module.common.widget.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 通用 adapter：layoutIds 按 view type 取布局（getItemType 返回下标），
 * 可加一个头部 View；点击条目回调 OnItemClickListener。
 * 子类覆写 convert / onBindItem / bindItem 之一绑定数据，position 为数据下标（不含头部）。
 */
public class BaseAdapter2<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_HEADER = -1;

    protected Context context, mContext;
    protected List<T> data;
    private final int[] layoutIds;
    private View headerView;
    protected int selectedPosition = -1;
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int viewType, int position, T data);
    }

    public BaseAdapter2(Context context, List<T> data, int... layoutIds) {
        this.context = this.mContext = context;
        this.data = data;
        this.layoutIds = layoutIds;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    /** 加入列表头部（只有一个），返回它的 View */
    public View addHeaderView(int layoutId) {
        headerView = LayoutInflater.from(context).inflate(layoutId, null, false);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        notifyDataSetChanged();
        return headerView;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (data == null ? 0 : data.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        int index = position - headerCount();
        return getItemType(index, data.get(index));
    }

    /** view type = layoutIds 的下标 */
    public int getItemType(int position, T item) {
        return getViewType(position, item);
    }

    public int getViewType(int position, T item) {
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BaseViewHolder(headerView);
        }
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutIds[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headerCount()) {
            return;
        }
        final int index = position - headerCount();
        final int viewType = holder.getItemViewType();
        final T item = data.get(index);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, viewType, index, item);
            }
        });
        convert(holder, index, item);
        onBindItem(holder, index, item);
        bindItem(holder, index, item);
    }

    protected void convert(BaseViewHolder holder, int position, T item) {
    }

    protected void onBindItem(BaseViewHolder holder, int position, T item) {
    }

    protected void bindItem(BaseViewHolder holder, int position, T item) {
    }
}
