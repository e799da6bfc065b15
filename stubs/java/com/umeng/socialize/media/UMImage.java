package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for umeng's share SDK (not served): an image to share, from a bitmap or a resource.
 */
public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;
    final Bitmap bitmap;
    final int resource;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resource = 0;
    }

    public UMImage(Context context, int resource) {
        this.bitmap = null;
        this.resource = resource;
    }
}
