package com.drabedex.module.common.widget.adapter.base;

import android.view.View;

import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;

/**
 * ListView 行的 ViewHolder，保存在行 View 的 tag 里；设置文字、图片的方法与 RecyclerView 的 BaseViewHolder 相同。
 */
public class ViewHolder extends BaseViewHolder {

    public ViewHolder(View convertView) {
        super(convertView);
        convertView.setTag(this);
    }

    public void loadImageUrl(int viewId, String url, int placeholder) {
        setImageUrl(viewId, url, placeholder);
    }

    public void loadImage(int viewId, String url, int placeholder, int radius) {
        setRoundImage(viewId, url, placeholder, radius);
    }

    public void setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }
}
