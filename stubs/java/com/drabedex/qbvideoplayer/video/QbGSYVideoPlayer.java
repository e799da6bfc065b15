package com.drabedex.qbvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drabedex.qbvideoplayer.R;

/**
 * Stand-in (GSYVideoPlayer-style player, not served): the older player view, QbVideoPlayer with
 * the play-mode popup (rel1 to rel5) and the two small ad layouts under their older names.
 */
public class QbGSYVideoPlayer extends QbVideoPlayer {

    private View popView;
    private PopupWindow popupWindow;

    public QbGSYVideoPlayer(Context context) {
        super(context);
    }

    public QbGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getPopView() {
        if (popView == null) {
            popView = View.inflate(getContext(), R.layout.video_play_mode_pop, null);
        }
        return popView;
    }

    public PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getPopView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        return popupWindow;
    }

    public LinearLayout getAdvLayout() {
        return getAdvSmallLeftLayout();
    }

    public LinearLayout getAdvLayout1() {
        return getAdvSmallRightLayout();
    }
}
