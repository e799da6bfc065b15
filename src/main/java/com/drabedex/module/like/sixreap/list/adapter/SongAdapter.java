/*
 * Binds a list of SongEntity items to list rows, mixing song rows with native ad rows when banner
 * ads are enabled. getItemViewType decides each row's kind, and getView inflates or recycles the
 * matching layout. For ad rows, getView hands the view to a self-reposting Handler task that
 * requests a Baidu native ad and fills the view when the ad arrives. The ad rows and the refresh
 * task share pendingAdView, so only the ad view most recently bound is refreshed. startAdRefresh
 * and stopAdRefresh let the owner restart or cancel the timed refresh chain.
 */
package com.drabedex.module.like.sixreap.list.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.widget.CornerLabelView;
import com.drabedex.module.common.widget.DonutProgress;
import com.drabedex.module.like.R;

import java.util.List;

public class SongAdapter extends BaseAdapter {
    /**
     * Backing list whose size is the row count; ad rows also occupy entries here, because
     * getItemViewType reads an entity at every position.
     */
    List<SongEntity> songs;
    private LayoutInflater inflater;
    /**
     * Used for resources, image loading and the ad SDK calls, including from the refresh task.
     */
    Context context;

    public SongAdapter(Context context, List<SongEntity> songs) {
        this.inflater = LayoutInflater.from(context);
        this.songs = songs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.songs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0, 1 and 2), because the list recycles
        // convertView only among rows of the same type.
        return 3;
    }

    // 0: ad row at position 1, 1: other ad rows, 2: song row
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a song row, as is any entity with positive conid and catid. For
        // example, with banners on, an entity with conid 0 is type 0 at position 1 and type 1 at
        // position 4.
        if (BannerAdsUtil.getInstance().isBannerEnabled()) {
            SongEntity item = this.songs.get(position);
            if (position == 0 || (item.getConid() > 0 && item.getCatid() > 0)) {
                return 2;
            }
            if (position == 1) {
                return 0;
            }
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Ad row view most recently bound by getView; the refresh task fills only this one, so earlier
     * ad rows keep their last ad.
     */
    View pendingAdView = null;
    /**
     * The no-arg constructor binds to the Looper of the thread that builds the adapter, so that
     * thread must have one.
     */
    Handler handler = new Handler();
    /**
     * Loads an ad into pendingAdView and, while banners stay enabled, reposts itself after
     * interval seconds (interval 30 gives a 30000 ms delay); once banners are disabled the chain
     * ends after the current run.
     */
    Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (pendingAdView != null) {
                loadBaiduAd(context, pendingAdView);
            }

            if (BannerAdsUtil.getInstance().isBannerEnabled()) {
                int interval = BannerAdsUtil.getInstance().interval;
                handler.postDelayed(adRefreshTask, interval * 1000);
            }
        }
    };

    private void loadBaiduAd(Context context, final View convertView) {
        // Does nothing when banners are disabled; the app sid is set on every call before the
        // native request is built.
        if (BannerAdsUtil.getInstance().isBannerEnabled()) {
            String AppSid = BannerAdsUtil.getInstance().bannerId;
            String adPlaceId = BannerAdsUtil.getInstance().adTypeName;
            AdView.setAppSid(context, AppSid);
            BaiduNative bn = new BaiduNative(context, adPlaceId, new BaiduNative.BaiduNativeNetworkListener() {
                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    Log.w("==========", "onNativeFail reason:" + errorCode.name());
                }

                @Override
                public void onNativeLoad(final List<NativeResponse> list) {
                    // Only the first returned response is used; a null or empty list leaves the
                    // view as it was.
                    if (list != null && list.size() > 0) {
                        final NativeResponse adView = list.get(0);
                        // Registers the row view for exposure tracking; the listener callbacks
                        // here only log or do nothing.
                        adView.registerViewForInteraction(convertView, new NativeResponse.AdInteractionListener() {
                            @Override
                            public void onADExposed() {
                            }

                            @Override
                            public void onADExposureFailed(int i) {
                                Log.i("TAG", "onADExposureFailed: " + i);
                            }

                            @Override
                            public void onAdClick() {
                            }

                            @Override
                            public void onADStatusChanged() {

                            }

                            @Override
                            public void onAdUnionClick() {
                            }
                        });
                        // Availability is only logged; the view is filled either way.
                        boolean isAdAvailable = adView.isAdAvailable(context);
                        Log.e("====onNativeLoad==", "=====isAdAvailable==" + isAdAvailable);
                        // The ad layout must contain these four ids; the ad lands in the view
                        // passed at request time, even if the list has since reused it for another
                        // ad row.
                        TextView title = (TextView) convertView.findViewById(R.id.title_tv);
                        ImageView imageView = (ImageView) convertView.findViewById(R.id.good_iv);
                        ImageView iv_baidulogo = (ImageView) convertView.findViewById(R.id.iv_baidulogo);
                        ImageView iv_adlogo = (ImageView) convertView.findViewById(R.id.iv_adlogo);
                        ImageLoader.loadImage(context, adView.getBaiduLogoUrl(), iv_baidulogo);
                        ImageLoader.loadImage(context, adView.getAdLogoUrl(), iv_adlogo);
                        ImageLoader.loadImage(context, adView.getImageUrl(), imageView);
                        title.setText(adView.getTitle());
                        // Clicks on the whole row are forwarded to the SDK through handleClick.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adView.handleClick(v);
                            }
                        });
                    }
                }
            });
            RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
            bn.makeRequest(requestParameters);
        }
    }

    public void stopAdRefresh() {
        // Cancels the queued refresh; pendingAdView is kept, so a later start refreshes the same
        // view.
        handler.removeCallbacks(adRefreshTask);
    }

    public void startAdRefresh() {
        // Removing first keeps at most one copy of the task queued, so repeated starts do not
        // multiply the refresh rate.
        handler.removeCallbacks(adRefreshTask);
        handler.post(adRefreshTask);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Types 0 and 1 share the ad layout and the same binding; a recycled ad view is reused
        // without being cleared.
        if (type == 0) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_like_play_down_fragment_ad, null);
            }
            // Same remove-then-post as startAdRefresh: the new view becomes pendingAdView, gets an
            // ad on the next Looper turn and restarts the interval timer.
            handler.removeCallbacks(adRefreshTask);
            pendingAdView = convertView;
            handler.post(adRefreshTask);
        } else if (type == 1) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_like_play_down_fragment_ad, null);
            }
            handler.removeCallbacks(adRefreshTask);
            pendingAdView = convertView;
            handler.post(adRefreshTask);
        } else if(type==2){
            ViewHolder holder;
            // The holder is built once per inflated song view and stored as its tag; recycled
            // type-2 views come from this layout, so the tag cast holds.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_like_play_down_fragment, null);
                holder = new ViewHolder(convertView);
                holder.titleView = convertView.findViewById(R.id.title_tv);
                holder.viewsView = convertView.findViewById(R.id.tv_see_num);
                holder.coverView = convertView.findViewById(R.id.good_iv);
                holder.vipLabel = convertView.findViewById(R.id.clv_vip);
                holder.downView = convertView.findViewById(R.id.down_ok);
                holder.progressView = convertView.findViewById(R.id.donutProgress_bar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SongEntity item = this.songs.get(position);
            if (item != null && holder != null) {
                ImageView coverView = holder.coverView;
                // A null or empty cover URL sets the placeholder directly, so a recycled row does
                // not keep the previous cover.
                if (item.getPic_s() != null && !item.getPic_s().equals("")) {
                    ImageLoader.loadImageWithPlaceholder(this.context, item.getPic_s(), coverView, R.drawable.red_background_image);
                } else {
                    coverView.setImageResource(R.drawable.red_background_image);
                }
                holder.titleView.setText(item.getTitle());
                holder.viewsView.setText(CodecUtils.formatCount(item.getHits()));
                CornerLabelView vipLabel = holder.vipLabel;
                // vip_type values "1" to "4" each pick a label text and colour; any other value or
                // null hides the label, which recycled rows need because they keep their previous
                // visibility.
                if (item.getVip_type() != null) {
                    if (item.getVip_type().equals("1")) {
                        vipLabel.setLabelText(this.context.getResources().getString(R.string.cmn_img_vip));
                        vipLabel.setLabelColor(R.color.cmn_img_color);
                        vipLabel.setVisibility(View.VISIBLE);
                    } else if (item.getVip_type().equals("3")) {
                        vipLabel.setLabelText(this.context.getResources().getString(R.string.cmn_img_try_see));
                        vipLabel.setLabelColor(R.color.green_48);
                        vipLabel.setVisibility(View.VISIBLE);
                    } else if (item.getVip_type().equals("2")) {
                        vipLabel.setLabelText(this.context.getResources().getString(R.string.cmn_img_time_see));
                        vipLabel.setLabelColor(R.color.green_48);
                        vipLabel.setVisibility(View.VISIBLE);
                    } else if (item.getVip_type().equals("4")) {
                        vipLabel.setLabelText(this.context.getResources().getString(R.string.cmn_img_price));
                        vipLabel.setLabelColor(R.color.cmn_img_color);
                        vipLabel.setVisibility(View.VISIBLE);
                    } else {
                        vipLabel.setVisibility(View.GONE);
                    }
                } else {
                    vipLabel.setVisibility(View.GONE);
                }
                TextView down_ok = holder.downView;
                DonutProgress donutProgress_bar = holder.progressView;
                // Status 4 alone shows the progress ring; 7, 1, 2, 5 and 6 each show a fixed text,
                // and any other status shows empty text. Every branch sets both views, so nothing
                // from a recycled row carries over.
                if (item.getStatus() == 7) {
                    donutProgress_bar.setVisibility(View.GONE);
                    down_ok.setVisibility(View.VISIBLE);
                    down_ok.setText("已下载");
                } else if (item.getStatus() == 4) {
                    donutProgress_bar.setVisibility(View.VISIBLE);
                    down_ok.setVisibility(View.GONE);
                } else if (item.getStatus() == 1) {
                    donutProgress_bar.setVisibility(View.GONE);
                    down_ok.setVisibility(View.VISIBLE);
                    down_ok.setText("等待");
                } else if (item.getStatus() == 2) {
                    donutProgress_bar.setVisibility(View.GONE);
                    down_ok.setVisibility(View.VISIBLE);
                    down_ok.setText("连接中");
                } else if (item.getStatus() == 5) {
                    donutProgress_bar.setVisibility(View.GONE);
                    down_ok.setVisibility(View.VISIBLE);
                    down_ok.setText("暂停");
                } else if (item.getStatus() == 6) {
                    donutProgress_bar.setVisibility(View.GONE);
                    down_ok.setVisibility(View.VISIBLE);
                    down_ok.setText("下载错误");
                } else {
                    donutProgress_bar.setVisibility(View.GONE);
                    down_ok.setVisibility(View.VISIBLE);
                    down_ok.setText("");
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the song row's child views; built with the row view for the base class, with its
     * fields filled in getView.
     */
    private class ViewHolder extends com.drabedex.module.common.widget.adapter.base.ViewHolder {
        ViewHolder(View convertView) {
            super(convertView);
        }

        TextView titleView;
        TextView viewsView;
        ImageView coverView;
        CornerLabelView vipLabel;
        TextView downView;
        DonutProgress progressView;
    }
}
