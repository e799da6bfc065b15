/*
 * Shows toasts through one shared Toast that is created on first use and then reused by changing
 * its text and duration. showText and showResId post to the main looper, so they can be called
 * from any thread. showShort, showLong and showFormat show directly and so expect the main thread.
 * Every path needs AppUtils.init to have run.
 */
package com.drabedex.module.common.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    public static void showText(final CharSequence text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showResId(@StringRes final int resId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resource-id toasts use the long duration.
                showResIdWithDuration(resId, Toast.LENGTH_LONG);
            }
        });

    }

    public static void showShort(CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void showFormat(String format, Object... args) {
        showFormatInternal(format, Toast.LENGTH_SHORT, args);
    }

    public static void showLong(CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    private static void showResIdWithDuration(@StringRes int messageResId, int duration) {
        CharSequence text = AppUtils.getContext().getResources().getText(messageResId);
        showToast(text.toString(), duration);
    }

    private static void showFormatInternal(String format, int duration, Object... args) {
        // For example, showFormat with %d items and 3 shows 3 items.
        String message = String.format(format, args);
        showToast(message, duration);
    }

    private static void showToast(CharSequence text, int duration) {
        if (cancelPending) {
            cancelToast();
        }

        // First use builds the toast from the application context, sets its text size to 16 when
        // it has a view, and centres it. Later calls only update the text and duration.
        if (toast == null) {
            toast = Toast.makeText(AppUtils.getContext(), text, duration);
            // Text toasts have no view of their own from Android 11 (targetSdk 30+)
            if (toast.getView() != null) {
                TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
                textView.setTextSize(16);
            }

            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();

    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Clearing the reference makes the next show build a fresh toast.
            toast = null;
        }
    }

    private static boolean cancelPending;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast   toast;
}
