/*
 * Renders a Drawable into a Bitmap, optionally rescaled, and writes bitmaps to a named file at the
 * root of external storage. saveDrawable chains drawableToBitmap into saveBitmap after logging the
 * bitmap's size.
 */
package com.drabedex.module.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	/**
	 * 将Drawable转化为Bitmap并保存到外部存储
	 * 
	 * @param drawable
	 */
	public static void saveDrawable(Drawable drawable,String strFileName,final Bitmap.CompressFormat format) {
		Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
		// Logs the byte count in whole megabytes, so any bitmap under 1 MB shows 0.
		Log.e("=compressFile====22===", "=========" + bitmap.getByteCount()/1024/1024);
		Log.e("=compressFile=====22==", "=========" + bitmap.getWidth());
		Log.e("=compressFile=====22==", "=========" + bitmap.getHeight());
		saveBitmap(bitmap,strFileName,format);
	}
	
	public static void saveBitmap(Bitmap bitmap, String strFileName, final Bitmap.CompressFormat format) {
		File file = new File(Environment.getExternalStorageDirectory(),
				strFileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// Compresses at quality 100 in the given format. I/O failures are printed rather than
			// thrown.
			bitmap.compress(format, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// drawable转换成bitmap
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The intrinsic size must be positive. Drawables without one report -1, which
		// Bitmap.createBitmap rejects.
		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		// Non-opaque drawables get ARGB_8888 to keep alpha, and opaque ones use the smaller
		// RGB_565.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565; // 取drawable的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把drawable内容画到画布中
		return bitmap;
	}
	
	public static Drawable scaleDrawable(Drawable drawable, int newWidth, int newHeight) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		// The scale factors map intrinsic size to the target size. Going from 100x50 to 200x100
		// gives 2.0 on each axis, which the filtered createBitmap applies.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix,
				true);
		return new BitmapDrawable(null, newbmp);
	}

}
