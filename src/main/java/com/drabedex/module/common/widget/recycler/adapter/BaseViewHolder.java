package com.drabedex.module.common.widget.recycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.module.common.image.ImageLoader;

/**
 * 通用 ViewHolder：按 id 缓存子 View，并提供设置文字、图片的便捷方法。
 * 图片的 radius 为 dp。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setImageUrl(int viewId, String url, int placeholder) {
        ImageLoader.loadImage(itemView.getContext(), url, (ImageView) getView(viewId), placeholder);
    }

    public void loadImage(int viewId, String url, int placeholder) {
        setImageUrl(viewId, url, placeholder);
    }

    public void setImage(int viewId, String url, int placeholder) {
        setImageUrl(viewId, url, placeholder);
    }

    public void setCropImage(int viewId, String url, int placeholder) {
        ImageLoader.loadCropImage(itemView.getContext(), url, (ImageView) getView(viewId), placeholder);
    }

    public void setCircleImage(int viewId, String url, int placeholder) {
        ImageLoader.loadCircleImage(itemView.getContext(), url, (ImageView) getView(viewId), placeholder);
    }

    public void setRoundImage(int viewId, String url, int placeholder) {
        setRoundImage(viewId, url, placeholder, ImageLoader.DEFAULT_RADIUS);
    }

    public void setRoundImage(int viewId, String url, int placeholder, int radius) {
        ImageLoader.loadRoundedImage(itemView.getContext(), url, (ImageView) getView(viewId), radius, placeholder);
    }
}
