/*
 * A custom RelativeLayout that inflates song_animator_study_view and shows songs as square image
 * tiles in a YhFlowLayout. Every constructor runs initView, which sets the flow layout's spacing
 * and padding. setList then replaces all tiles, and each tile forwards its click, with its song,
 * to the listener held by the view.
 */
package com.drabedex.module.like.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.widget.YhFlowLayout;
import com.drabedex.module.like.R;

import java.util.List;

public class SongAnimatorStudyView extends RelativeLayout {

    private Context context;
    private YhFlowLayout flowLayout;
    private OnSongClickListener listener;

    public SongAnimatorStudyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SongAnimatorStudyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SongAnimatorStudyView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.song_animator_study_view,this);

        flowLayout = (YhFlowLayout) findViewById(R.id.flow_layout_view);
        // The 15 dp gaps and padding feed the tile width in addSongView: two paddings plus two
        // gaps make up the 60 dp subtracted there.
        flowLayout.setSpacing((int)AppUtils.dipToPx(context.getResources(),15),(int)AppUtils.dipToPx(context.getResources(),15));
        flowLayout.setPadding(
                (int)AppUtils.dipToPx(context.getResources(),15),
                (int)AppUtils.dipToPx(context.getResources(),15),
                (int)AppUtils.dipToPx(context.getResources(),15),
                (int)AppUtils.dipToPx(context.getResources(),15));
    }

    /**
     * Existing tiles are removed first, so each call shows exactly the given list instead of
     * appending to it.
     */
    public void setList(List<SongEntity> list){
        if(flowLayout!=null){
            flowLayout.removeAllViews();
        }
        int c = list.size();
        for (int i = 0;i<c;i++){
            addSongView(list.get(i));
        }
    }

    private void addSongView(SongEntity entity) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The width is one third of the screen width minus 60 dp, and the height equals it, which
        // makes the tiles square. For example, if 60 dp is 180 px on a 1080 px screen, each tile
        // is 300 px.
        params.width = (int) ((dm.widthPixels-AppUtils.dipToPx(getResources(),60)) * 1f / 3);
        params.height = params.width;

        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the picture to the square and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);
        ImageLoader.load(context,entity.getPic_s(),imageView);

        bindClickListener(imageView,entity);

        flowLayout.addView(imageView);
    }

    /**
     * The listener is read at click time, so it may be set before or after setList; while none is
     * set, clicks do nothing.
     */
    private void bindClickListener(ImageView imageView,final SongEntity entity) {
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
             if(listener!=null){
                 listener.onSongClick(entity);
             }
            }
        });
    }

    public interface OnSongClickListener {
        void onSongClick(SongEntity entity);
    }

    public OnSongClickListener getOnTitleClickListener() {
        return listener;
    }

    public void setOnTitleClickListener(OnSongClickListener listener) {
        this.listener = listener;
    }
}
