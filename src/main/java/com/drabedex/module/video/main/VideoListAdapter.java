/*
 * List adapter for the video screen that mixes song rows with native ad rows. getItemViewType
 * decides per position: with banners disabled every row is a song row. With banners enabled,
 * position 0 and any item with positive conid and catid are song rows, and other items are ad
 * rows. Ad rows share one adView field and one refreshRunnable posted on a Handler, so only the
 * most recently bound ad row gets a request. releaseAd, which is public, cancels the pending
 * request and destroys the current ad loader.
 */
package com.drabedex.module.video.main;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.CornerLabelView;
import com.drabedex.module.video.R;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    Context context;
    List<SongEntity> items;
    private LayoutInflater inflater;
    /**
     * Position that shows the play marker; it starts at 0, so the first row is marked until
     * setSelected is called.
     */
    private int selected;

    /**
     * Ad rows are filled by refreshRunnable, which asks for one native ad for the current adView.
     */
    public VideoListAdapter(Context context, List<SongEntity> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        handler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Destroys the previous ad loader before making a new one, so at most one loader
                // is held in baiduNative.
                releaseAd();
                AdLoadListener listener = new AdLoadListener();
                listener.adapter = VideoListAdapter.this;
                // adView is read when the runnable runs, not when it was posted, so the latest
                // bound ad row wins.
                listener.view = adView;
                baiduNative = new BaiduNative(VideoListAdapter.this.context, BannerAdsUtil.getInstance().adTypeName, listener);
                baiduNative.makeRequest(new RequestParameters.Builder().build());
            }
        };
    }

    public void setSelected(int position) {
        this.selected = position;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 and 1 are ad rows that share the item_video_ad layout, and type 2 is a song row;
        // convertView is recycled per type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (BannerAdsUtil.getInstance().isBannerEnabled()) {
            SongEntity songEntity = items.get(position);
            // Examples with banners on: position 0 gives 2 whatever its data; position 1 with
            // conid 0 gives 0; position 3 with conid 0 gives 1; position 3 with conid 5 and catid
            // 2 gives 2; position 1 with conid 5 and catid 0 gives 1.
            if (position == 0 || (songEntity.getConid() > 0 && songEntity.getCatid() > 0)) {
                return 2;
            } else if (position == 1 && songEntity.getConid() == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);

        if (viewType == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_video_ad, null);
            }
            // Cancels any refresh that has not run and reposts it, so binding several ad rows in
            // one pass ends in one request for the last row.
            handler.removeCallbacks(refreshRunnable);
            adView = convertView;
            handler.post(refreshRunnable);

        } else if (viewType == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_video_ad, null);
            }
            handler.removeCallbacks(refreshRunnable);
            adView = convertView;
            handler.post(refreshRunnable);

        } else if (viewType == 2) {
            ViewHolder holder;
            // New song rows cache their child views in a ViewHolder tag; recycled rows reuse it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_video, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.title_sub_tv);
                holder.seeNumView = (TextView) convertView.findViewById(R.id.tv_see_num);
                holder.coverView = (ImageView) convertView.findViewById(R.id.good_iv);
                holder.audioView = (ImageView) convertView.findViewById(R.id.iv_audio);
                holder.vipView = (CornerLabelView) convertView.findViewById(R.id.clv_vip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SongEntity item = items.get(position);

            if (item != null && holder != null) {
                ImageView good_iv = holder.coverView;
                // A missing or empty cover URL sets the placeholder directly, which also replaces
                // a recycled row's old image.
                if (item.getPic_s() != null && !item.getPic_s().equals("")) {
                    ImageLoader.loadWithPlaceholder(context, item.getPic_s(), good_iv, R.drawable.red_background_image);
                } else {
                    good_iv.setImageResource(R.drawable.red_background_image);
                }

                holder.titleView.setText(item.getTitle());
                holder.subtitleView.setText(item.getCatName());
                holder.seeNumView.setText(CodecUtils.formatCount(item.getHits()));

                CornerLabelView canvasView = holder.vipView;
                // vip_type 1 maps to cmn_img_vip, 3 to cmn_img_try_see, 2 to cmn_img_time_see and
                // 4 to cmn_img_price; null or any other value hides the label, so a recycled row
                // does not keep a previous one.
                if (item.getVip_type() != null) {
                    if (item.getVip_type().equals("1")) {
                        canvasView.setLabel(context.getResources().getString(R.string.cmn_img_vip));
                        canvasView.setLabelColor(R.color.cmn_img_color);
                        canvasView.setVisibility(View.VISIBLE);
                    } else if (item.getVip_type().equals("3")) {
                        canvasView.setLabel(context.getResources().getString(R.string.cmn_img_try_see));
                        canvasView.setLabelColor(R.color.green_48);
                        canvasView.setVisibility(View.VISIBLE);
                    } else if (item.getVip_type().equals("2")) {
                        canvasView.setLabel(context.getResources().getString(R.string.cmn_img_time_see));
                        canvasView.setLabelColor(R.color.green_48);
                        canvasView.setVisibility(View.VISIBLE);
                    } else if (item.getVip_type().equals("4")) {
                        canvasView.setLabel(context.getResources().getString(R.string.cmn_img_price));
                        canvasView.setLabelColor(R.color.cmn_img_color);
                        canvasView.setVisibility(View.VISIBLE);
                    } else {
                        canvasView.setVisibility(View.GONE);
                    }
                } else {
                    canvasView.setVisibility(View.GONE);
                }

                ImageView audioView = holder.audioView;
                // Only the row at selected shows the play icon; the others hide it, which clears
                // the icon on recycled rows.
                if (selected == position) {
                    audioView.setImageResource(R.drawable.play_type);
                    audioView.setVisibility(View.VISIBLE);
                } else {
                    audioView.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView seeNumView;
        ImageView coverView;
        ImageView audioView;
        CornerLabelView vipView;
    }

    BaiduNative baiduNative;
    View adView;
    Handler handler;
    Runnable refreshRunnable;

    /**
     * Clears the pending refresh and destroys the current loader; adView is left as it is.
     */
    public void releaseAd() {
        handler.removeCallbacks(refreshRunnable);
        if (null != baiduNative) {
            baiduNative.destroy();
            baiduNative = null;
        }
    }
}
