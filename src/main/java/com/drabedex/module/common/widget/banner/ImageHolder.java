package com.drabedex.module.common.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.module.common.image.ImageLoader;

/**
 * 轮播图的一页：一张网络图片。
 */
public class ImageHolder {

    private ImageView imageView;

    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void updateUI(Context context, int position, String url) {
        ImageLoader.loadImage(context, url, imageView);
    }
}
