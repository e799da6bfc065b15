package com.drabedex.module.common.widget.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 通用 adapter：layoutIds 按 getItemViewType 取布局，行 View 的 tag 是它的 ViewHolder。
 * 子类覆写 convert 或 bindView 绑定数据。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    private final int[] layoutIds;

    public BaseListAdapter(Context context, List<T> data, int... layoutIds) {
        this.context = context;
        this.data = data;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return layoutIds.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(LayoutInflater.from(context).inflate(layoutIds[getItemViewType(position)], parent, false));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public void convert(ViewHolder holder, int position, T item) {
        bindView(holder, position, item);
    }

    public void bindView(ViewHolder holder, int position, T item) {
    }
}
