/*
 * Screen that shows the image named by the pic_sh Intent extra, under a toolbar whose navigation
 * button finishes the activity. When the image loads, the message layout is hidden and the
 * drawable is set on the background view. A null drawable or a failed load keeps the message
 * layout visible and shows a short toast.
 */
package com.drabedex.module.video.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.video.R;

public class VideoVipMarkActivity extends BaseActivity {
    Toolbar toolbar;
    LinearLayout contentLayout;
    ImageView bgImage;
    String picUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_vip_mark);
        toolbar = findViewById(R.id.back_toolbar);
        contentLayout = findViewById(R.id.lin_msg);

        bgImage = findViewById(R.id.iv_bg);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        picUrl = getIntent().getStringExtra("pic_sh");
        ImageLoader.load(VideoVipMarkActivity.this, picUrl, bgImage, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable resource) {
                // contentLayout is hidden only on success, so it stays visible as the fallback
                // when no image arrives.
                if (resource != null) {
                    contentLayout.setVisibility(View.GONE);
                    bgImage.setImageDrawable(resource);
                } else {
                    ToastUtils.showShort("加载失败...");
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.showShort("加载失败...");
            }
        });
    }


}
