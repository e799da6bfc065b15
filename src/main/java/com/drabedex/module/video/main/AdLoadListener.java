/*
 * Native ad callback that fills one ad row with the first ad returned. It records an impression,
 * loads both logos and the ad image using the adapter's context, sets the title, and forwards row
 * clicks to the ad. Both fields must be set before the request fires, as VideoListAdapter does. A
 * failure only logs.
 */
package com.drabedex.module.video.main;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.video.R;

import java.util.List;

class AdLoadListener implements BaiduNative.BaiduNativeNetworkListener {
    VideoListAdapter adapter;
    View view;


    @Override
    public void onNativeLoad(final List<NativeResponse> arg0) {
        // A null or empty result leaves the row as inflated, with no impression recorded.
        if (arg0 != null && arg0.size() > 0) {
            final NativeResponse titem = arg0.get(0);
            // The impression is recorded against the same view that then receives the click
            // handler.
            titem.recordImpression(view);

            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            ImageView image_tv = (ImageView) view.findViewById(R.id.good_iv);
            ImageView logo_bl_tv = (ImageView) view.findViewById(R.id.iv_baidulogo);
            ImageView logo_ad_tv = (ImageView) view.findViewById(R.id.iv_adlogo);

            ImageLoader.load(adapter.context, titem.getBaiduLogoUrl(), logo_bl_tv);
            ImageLoader.load(adapter.context, titem.getAdLogoUrl(), logo_ad_tv);

            title_tv.setText(titem.getTitle());
            // A null or empty image URL shows the local banner background instead.
            if (titem.getImageUrl() != null && !titem.getImageUrl().equals("")) {
                ImageLoader.load(adapter.context, titem.getImageUrl(), image_tv);
            } else {
                image_tv.setImageResource(R.drawable.banner_bg);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titem.handleClick(v);
                }
            });
        }
    }


    @Override
    public void onNativeFail(final NativeErrorCode arg0) {
        Log.w("==========", "onNativeFail reason:" + arg0.name());
    }

}
