package com.drabedex.module.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.drabedex.module.common.util.RoundedCornerTransformation;

/**
 * 网络图片加载（Glide）。placeholder 为 0 时不设占位图；radius 为 dp。
 */
public final class ImageLoader {

    /** 圆角图片默认的圆角 (dp) */
    public static final int DEFAULT_RADIUS = 8;

    public interface LoadListener {
        void onLoaded(Drawable resource);

        void onFailed();
    }

    private ImageLoader() {
    }

    private static void show(Context context, String url, ImageView view, int placeholder, Transformation<Bitmap> transformation) {
        GlideLoader loader = GlideLoader.with(context).load(url);
        if (placeholder != 0) {
            loader.placeholder(placeholder);
        }
        if (transformation != null) {
            loader.transform(transformation);
        }
        loader.into(view);
    }

    public static void load(Context context, String url, ImageView view) {
        show(context, url, view, 0, null);
    }

    public static void load(Context context, String url, ImageView view, int placeholder) {
        show(context, url, view, placeholder, null);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        show(context, url, view, 0, null);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        show(context, url, view, placeholder, null);
    }

    public static void loadLogo(Context context, String url, ImageView view) {
        show(context, url, view, 0, null);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
        show(context, url, view, placeholder, null);
    }

    public static void loadImageWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
        show(context, url, view, placeholder, null);
    }

    public static void displayPicture(Context context, String url, ImageView view, int placeholder) {
        show(context, url, view, placeholder, null);
    }

    /** 笔顺图（可为 gif，Glide 按动图显示） */
    public static void loadStrokeImage(Context context, String url, ImageView view, int placeholder) {
        show(context, url, view, placeholder, null);
    }

    public static void displayImageNoRound(Context context, String url, ImageView view, int placeholder) {
        show(context, url, view, placeholder, null);
    }

    public static void displayImage(Context context, String url, ImageView view, int placeholder) {
        loadRoundedImage(context, url, view, DEFAULT_RADIUS, placeholder);
    }

    public static void loadRoundedImage(Context context, String url, ImageView view, int radius, int placeholder) {
        show(context, url, view, placeholder, new MultiTransformation<>(new CenterCrop(), new RoundedCornerTransformation(context, radius)));
    }

    public static void loadCropImage(Context context, String url, ImageView view, int placeholder) {
        show(context, url, view, placeholder, new CenterCrop());
    }

    public static void loadCircleImage(Context context, String url, ImageView view, int placeholder) {
        show(context, url, view, placeholder, new CircleCrop());
    }

    /** 只回调结果，由调用方决定如何显示 */
    public static void load(Context context, String url, ImageView view, final LoadListener listener) {
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                listener.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onFailed();
            }
        });
    }
}
