package com.drabedex.module.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 4 的链式加载：GlideLoader.with(ctx).load(url).placeholder(..).transform(..).into(view)。
 */
public final class GlideLoader {

    private final RequestManager manager;
    private RequestBuilder<Drawable> builder;
    private RequestOptions options = new RequestOptions();

    private GlideLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static GlideLoader with(Context context) {
        return new GlideLoader(Glide.with(context));
    }

    public GlideLoader load(String url) {
        builder = manager.load(url);
        return this;
    }

    public GlideLoader decodeFormat(DecodeFormat format) {
        options = options.format(format);
        return this;
    }

    /** 加载中及加载失败时显示 */
    public GlideLoader placeholder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    public GlideLoader transform(Transformation<Bitmap> transformation) {
        options = options.transform(transformation);
        return this;
    }

    public void into(ImageView view) {
        builder.apply(options).into(view);
    }
}
