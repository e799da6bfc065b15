/*
 * Feeds a RecyclerView with a mixed list of song rows and ad slots, picking the row kind from each
 * entry's type and the layouts and click targets from listType, where 10 gives home-style rows
 * with a download button. Song rows show a title and a rounded cover, and a tap passes the song
 * and the whole list to playSong, which either opens a category channel or plays the list through
 * ARouter. Ad slots read their source, style and ids from the BannerAdsUtil singleton on each bind
 * and fill the holder's playLayout with a native or banner ad from the matching SDK. Every ad
 * close button shares one rule: logged-in users go to the remove-ads page, channel "8" just
 * empties the slot, and everyone else is sent to log in.
 */
package com.drabedex.module.like.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Util;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.image.GlideLoader;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.banner.AdSdkInitializer;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ChannelUtils2;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.RoundedCornerTransformation;
import com.drabedex.module.common.widget.banner.ItemClickListener;
import com.drabedex.module.like.R;
import com.drabedex.module.like.holder.HomeFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends the raw RecyclerView.Adapter so it can hand back two holder classes; onBindViewHolder
 * tells them apart with instanceof rather than by the view type.
 */
public class SongAdapter2 extends RecyclerView.Adapter {
    /**
     * Set by each onCreateViewHolder call and read right after being set there, so its value
     * between calls carries no meaning.
     */
    int layoutRes;
    /**
     * listType 10 selects the home-style layouts, the download button, whole-row play clicks and
     * the ad close button; 2 and 10 both show titles without a running number.
     */
    int listType, adState = 0;
    /**
     * Held by reference, not copied: the caller's list backs getItemCount, getItemViewType and
     * binding, so changes to it need a matching notify call on this adapter.
     */
    private List<SongEntity> songs;
    private Context context;
    /**
     * Cover height in pixels used only by rows whose listType is not 10.
     */
    private float itemHeight;
    private final int pageType;//页面
    /**
     * Receives download-button taps on home rows; while it is null those taps do nothing.
     */
    private ItemClickListener itemClickListener;

    public SongAdapter2(int listType, List<SongEntity> songs, Context context, int pageType) {
        this.songs = songs;
        this.context = context;
        this.listType = listType;
        this.pageType = pageType;

        // Half the screen width scaled by 288/498: on a 1080 px screen the product is 155520, so
        // itemHeight is about 312.3 and the int cast in onBindViewHolder sets 312.
        int scaledWidth = (int) (AppUtils.getScreenWidth(context) * 0.5 * 288.0);
        itemHeight = (float) scaledWidth / 498.0F;
    }

    /**
     * View type 1 comes from getItemViewType for entries of type 1 and gets an ad holder; every
     * other value gets a song holder. Both branches pass attachToRoot false, because RecyclerView
     * attaches the item view itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        //视图类型为广告
        if (viewType == 1) {
            if (listType == 10){
                layoutRes = R.layout.item_home_ad;
            }else {
                layoutRes = R.layout.item_study_ad;
            }
            View view = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
            holder = new AdViewHolder(view);
        } else {
            if (listType == 10){
                layoutRes = R.layout.item_choice_ad;
            } else {
                layoutRes = R.layout.item_classic_song;
            }
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(layoutRes, viewGroup, false);
            holder = new SongViewHolder(view);
        }
        return holder;
    }

    /**
     * Ad holders are refilled from the BannerAdsUtil settings on every bind, so a row scrolled
     * back into view starts a fresh ad request. Nothing is drawn into an ad holder when banners
     * are disabled or when the source and style pair matches no branch below.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final SongEntity item = songs.get(position);
        if (viewHolder instanceof AdViewHolder) {
            if (BannerAdsUtil.getInstance().isBannerEnabled()) {
                int sourceType = BannerAdsUtil.getInstance().sourceType;
                int style = BannerAdsUtil.getInstance().style;
                String sid = BannerAdsUtil.getInstance().adLink;
                String pid = BannerAdsUtil.getInstance().adLinkBackup;

                // adLink goes in as sid and adLinkBackup as pid. Source 1 is Baidu, style 1 a
                // native ad in the holder's own views and style 2 a banner; source 2 uses
                // openadsdk template ads, where sid is only logged; for source 3 only style 1 is
                // handled.
                if (sourceType == 1) {
                    if (style == 1) {
                        bindAdHolder((AdViewHolder) viewHolder);
                    } else if (style == 2) {
                        showBaiduBanner(((AdViewHolder) viewHolder).playLayout, sid, pid);
                    }
                } else if (sourceType == 2) {
                    if (style == 1) {
                        showCsjNative(((AdViewHolder) viewHolder).playLayout, sid, pid);
                    } else if (style == 2) {
                        showCsjBanner(((AdViewHolder) viewHolder).playLayout, sid, pid);
                    }
                } else if (sourceType == 3 && style == 1) {
                    showGdtNative(((AdViewHolder) viewHolder).playLayout, sid, pid);
                }
            }
        } else {
            viewHolder.itemView.setTag(position);
            final SongViewHolder holder = (SongViewHolder) viewHolder;
            final RelativeLayout playLayout = holder.playLayout;
            //设置下载按钮
            if (listType == 10) {
                final ImageView downButton = holder.downButton;
                // The listener captures this bind's position and item; a later bind replaces it,
                // so a click reports the row the holder shows at that time.
                downButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(view, position, item);
                        }
                    }
                });

                Log.e("HttpClient", "item.getIsDowm(): " + item.getIsDowm());
                Log.e("HttpClient", "0330 today:0 ");
                // An isDowm value of 2 marks a downloaded song; any other value shows the plain
                // download icon.
                if (item.getIsDowm() == 2){//是否被下载
                    downButton.setBackgroundResource(R.drawable.down_song_ok);
                }else {
                    downButton.setBackgroundResource(R.drawable.down_song);
                }


                // A stored nullDownList of 1 overrides the icon chosen above: every home row bound
                // while the flag is 1 is reset to isDown 1 with the plain icon, the saved
                // songEntityConid list is emptied, and HomeFragment.downloadedConids is cleared.
                // Nothing here resets the flag, so this runs again on each bind.
                int isNullDownList = ConfigManager.getInstance().getInt("nullDownList", 0);
                Log.e("HttpClient", "isNullDownList? : " + isNullDownList);
                if(isNullDownList == 1){
                    downButton.setBackgroundResource(R.drawable.down_song);
                    item.setIsDown(1);

                    //清除缓存
                    List<Integer> list = ConfigManager.getInstance().getList("songEntityConid");
                    // The list is cleared in place and the same reference is written back, so the
                    // emptied list is what gets stored.
                    if (list != null && list.size() != 0) list.clear();
                    ConfigManager.getInstance().putList("songEntityConid", list);


                    Log.e("HttpClient", "refresh_this:发送6 ");
                    Log.e("HttpClient", "0330 today+:2adapter");
                    HomeFragment.downloadedConids.clear();
                }
            }
            TextView titleView = holder.titleView;
            // With a numeric getNumber(), + runs left to right, so the sum is formed before the
            // text is joined: number 4 shows as "5. " followed by the title.
            if (listType == 2 || listType == 10) {
                titleView.setText(item.getTitle());
            } else {
                titleView.setText(item.getNumber() + 1 + ". " + item.getTitle());
            }
            ImageView goodIv = holder.goodIv;
            // Home rows react to taps anywhere on the play layout; other rows only on the cover
            // image.
            if (listType == 10) {
                Log.e("HttpClient", "0330 today: 1");
                bindPlayClick(playLayout, item);
            } else {
                bindPlayClick(goodIv, item);
            }
            // Home layouts keep the cover height from their XML; other rows take the computed
            // itemHeight, for example 312 px on a 1080 px screen.
            if (listType != 10) {
                goodIv.getLayoutParams().height = (int) itemHeight;
            }

            // A null or empty picture URL shows the placeholder directly without starting an image
            // load.
            if (item.getPic_s() == null || item.getPic_s().equals("")) {
                goodIv.setImageResource(R.drawable.bg_qinbaoerge_placeholder);
            } else {
                // Glide is only started on the main thread with a non-null context; otherwise the
                // cover keeps whatever it showed before. The bitmap is center-cropped first and
                // then rounded with radius 8, so the rounding falls on the cropped edges.
                if (Util.isOnMainThread() && context != null) {
                    GlideLoader.with(context).load(item.getPic_s())
                            .decodeFormat(DecodeFormat.PREFER_ARGB_8888)
                            .placeholder(R.drawable.bg_qinbaoerge_placeholder)
                            .transform(new MultiTransformation<Bitmap>(
                                    new CenterCrop(context),
                                    new RoundedCornerTransformation(context, 8)
                            )).into(goodIv);
                }
            }
        }
    }

    /**
     * Looks up the song row views once per holder so that binding does no findViewById calls.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView goodIv;
        TextView titleView;
        RelativeLayout playLayout;
        ImageView downButton;

        public SongViewHolder(View itemView) {
            super(itemView);
            goodIv = itemView.findViewById(R.id.good_iv);
            titleView = itemView.findViewById(R.id.title_tv);
            playLayout = itemView.findViewById(R.id.rl_play);// 设置播放键显示
            downButton = itemView.findViewById(R.id.down_song);
        }
    }

    /**
     * The native-ad path fills the image, both logos, the title and the close button, while the
     * banner and template paths only use playLayout as a container.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView goodIv;
        ImageView baiduLogo, adLogo,closeButton;
        TextView titleView;
        RelativeLayout playLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            goodIv = itemView.findViewById(R.id.good_iv);
            baiduLogo = itemView.findViewById(R.id.iv_baidulogo);
            adLogo = itemView.findViewById(R.id.iv_adlogo);
            titleView = itemView.findViewById(R.id.title_tv);
            closeButton = itemView.findViewById(R.id.iv_close_ad); //关闭广告按钮
            playLayout = itemView.findViewById(R.id.rl_play);// 设置播放键显示
        }
    }

    /**
     * Entries whose type is 1 are ad slots and map to view type 1; every other type maps to 2,
     * which onCreateViewHolder treats as a song row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 1;
        SongEntity item = songs.get(position);
        if (item.getType() != 1) {
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Each click passes the adapter's full list along with the tapped song, so the player receives
     * the whole queue.
     */
    void bindPlayClick(final View view, final SongEntity song) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSong(song, songs);
            }
        });
    }

    /**
     * Forwards the tap to the native ad response, which carries out the ad's own click action.
     */
    void bindNativeClick(final View view, final NativeResponse response){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                response.handleClick(view);
            }
        });
    }

    /**
     * Reads the ids again from BannerAdsUtil instead of taking them as arguments: adLink becomes
     * the app sid and adLinkBackup the placement id. The request object gets the application
     * context from AppUtils, while sid registration and image loads use the adapter's context.
     */
    private void loadBaiduNative(final Context context, final ImageView goodIv, final ImageView baiduLogo, final
    ImageView adLogo, final TextView titleView, final RelativeLayout playLayout){
        if (BannerAdsUtil.getInstance().isBannerEnabled()) {
            String id = BannerAdsUtil.getInstance().adLink;
            String pid = BannerAdsUtil.getInstance().adLinkBackup;
            AdView.setAppSid(context, id);
            BaiduNative baidu = new BaiduNative(AppUtils.getContext(), pid, new BaiduNative.BaiduNativeNetworkListener() {
                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    // On failure the slot is emptied and the height on its existing params object
                    // is set to 0, collapsing the row.
                    Log.w("==========", "onNativeFail reason:" + nativeErrorCode.name());
                    playLayout.removeAllViews();
                    ViewGroup.LayoutParams layoutParams = playLayout.getLayoutParams();
                    layoutParams.height = 0;
                }

                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    // Only the first returned ad is used; a null or empty list leaves the slot as
                    // it was.
                    if (list != null && list.size() > 0) {
                        //展示广告图片前必须调用此接口，参数为承载广告图片的容器
                        final NativeResponse nrAd = list.get(0);
                        nrAd.registerViewForInteraction(playLayout, new NativeResponse.AdInteractionListener() {
                            public void onAdClick() {
                            }

                            public void onADExposed() {
                            }

                            @Override
                            public void onADExposureFailed(int i) {
                                Log.i("HttpClient", "onADExposureFailed: "+i);
                            }

                            @Override
                            public void onADStatusChanged() {

                            }

                            @Override
                            public void onAdUnionClick() {

                            }

                        });

                        // Logo and image loads use the same main-thread and context guard as song
                        // covers.
                        if (Util.isOnMainThread() && context != null) {
                            ImageLoader.loadLogo(context, nrAd.getBaiduLogoUrl(), baiduLogo);
                            ImageLoader.loadLogo(context, nrAd.getAdLogoUrl(), adLogo);
                        }

                        titleView.setText(nrAd.getTitle());
                        // Without an image URL the banner_bg drawable is shown instead.
                        if (nrAd.getImageUrl() == null || nrAd.getImageUrl().equals(""))
                            goodIv.setImageResource(R.drawable.banner_bg);
                        else {
                            if (Util.isOnMainThread() && context != null)
                                ImageLoader.loadImage(context, nrAd.getImageUrl(), goodIv);
                        }
                        // Same click-target rule as song rows: the whole play layout on home
                        // lists, the image elsewhere.
                        if (listType == 10) {
                            bindNativeClick(playLayout, nrAd);
                        }else {
                            bindNativeClick(goodIv, nrAd);
                        }
                    }
                }
            });
            // Requests with download confirm policy 1; the result arrives later through the
            // listener above.
            baidu.makeRequest(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build());
        }
    }

    /**
     * Only home lists get a close listener here; other lists still load the native ad into the
     * same views.
     */
    private void bindAdHolder(final AdViewHolder viewHolder) {
        final RelativeLayout playLayout = viewHolder.playLayout;
        final ImageView goodIv = viewHolder.goodIv;
        final ImageView baiduLogo = viewHolder.baiduLogo;
        final ImageView adLogo = viewHolder.adLogo;
        final TextView titleView = viewHolder.titleView;
        final ImageView closeButton = viewHolder.closeButton;

        // Logged-in users are routed to the remove-ads page; otherwise channel "8" empties the
        // slot, and any other channel shows a "please log in first" toast and opens login with
        // loginType 1. The three banner and template methods repeat this rule.
        if (listType == 10) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (HomeFragment.isLogin) {//用户已登录
                        ARouter.getInstance().build("/me/removeads").navigation();
                    } else {
                        if ("8".equals(ChannelUtils2.getChannel(context))) {
                            playLayout.removeAllViews();
                        } else {
                            ToastUtils.showShort("请先登录...");
                            ARouter.getInstance().build("/userCenter/login").withInt("loginType", 1).navigation(context);
                        }
                    }

                }
            });
        }
              // The native ad load runs for every list type, after the close button is set up.
              loadBaiduNative(context, goodIv,baiduLogo, adLogo, titleView, playLayout);
    }

    /**
     * Requires playLayout to sit in a LinearLayout, since its params are cast to
     * LinearLayout.LayoutParams; the slot is emptied, set to wrap its content with a 7 dp bottom
     * margin, and given a fresh view_banner frame.
     */
    private void showBaiduBanner(final RelativeLayout playLayout, final String sid, final String pid) {
        Log.e("HttpClient", sid+"==showBaiduBanner=="+pid);
        playLayout.removeAllViews();
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) playLayout.getLayoutParams();
        lps.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lps.bottomMargin = (int) AppUtils.dipToPx(context.getResources(), 7);
        playLayout.setLayoutParams(lps);
        // Inflating with a null parent drops the root's layout_ attributes, so addView gives the
        // frame default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        RelativeLayout relativeLayout = view.findViewById(R.id.rel_ads);
        final ImageView closeView = view.findViewById(R.id.iv_close);
        // The close view stays hidden until onAdShow fires, so a failed load shows no close
        // button.
        closeView.setVisibility(View.GONE);
        playLayout.addView(view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeFragment.isLogin) {
                    ARouter.getInstance().build("/me/removeads").navigation();
                } else {
                    if ("8".equals(ChannelUtils2.getChannel(context))) {
                        playLayout.removeAllViews();
                    } else {
                        ToastUtils.showShort("请先登录...");
                        ARouter.getInstance().build("/userCenter/login").withInt("loginType", 1).navigation(context);
                    }
                }
            }
        });
        // An exception while creating or adding the AdView is printed and swallowed, leaving the
        // frame empty.
        try {
            AdView.setAppSid(context, sid);
            //2.代码动态创建出AdView，可以灵活控制广告展示容器的样式及添加其他控件
            AdView adView = new AdView(context, pid);

            //3.调用此接口用于响应广告点击或者展示的回调操作
            adView.setListener(new AdViewListener() {
                // All callbacks here only log, except onAdShow, which reveals the close view.
                public void onAdReady(AdView adView) {
                    Log.w("AdView=====", "onAdReady " + adView);
                }

                public void onAdShow(JSONObject info) {
                    Log.w("AdView=====", "onAdShow " + info.toString());
                    closeView.setVisibility(View.VISIBLE);
                }

                public void onAdFailed(String reason) {
                    Log.w("AdView=====", "onAdFailed " + reason);
                }

                public void onAdClick(JSONObject info) {
                    Log.w("HttpClient", "=====7777=====onAdClick " + info.toString());
                }

                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdClose(JSONObject arg0) {
                }
            });

            //4.将广告加入到容器中
            relativeLayout.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes the slot's top and side margins and sets a 17 dp bottom margin but keeps its height;
     * unlike the Baidu banner, the close view is visible before any ad loads.
     */
    private void showCsjNative(final RelativeLayout playLayout, final String sid, final String pid) {
        Log.e("HttpClient", sid+"==showCsjNative=="+pid);
        playLayout.removeAllViews();
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) playLayout.getLayoutParams();
        lps.topMargin = 0;
        lps.leftMargin = 0;
        lps.rightMargin = 0;
        lps.bottomMargin = (int) AppUtils.dipToPx(context.getResources(), 17);
        playLayout.setLayoutParams(lps);
        View view = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        RelativeLayout relativeLayout = view.findViewById(R.id.rel_ads);
        ImageView closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeFragment.isLogin) {
                    ARouter.getInstance().build("/me/removeads").navigation();
                } else {
                    if ("8".equals(ChannelUtils2.getChannel(context))) {
                        playLayout.removeAllViews();
                    } else {
                        ToastUtils.showShort("请先登录...");
                        ARouter.getInstance().build("/userCenter/login").withInt("loginType", 1).navigation(context);
                    }
                }
            }
        });
        playLayout.addView(view);
        loadCsjNativeExpress(relativeLayout, sid, pid);
    }

    /**
     * Clears the frame before requesting, so the view added on render success is its only child.
     * The ad manager here comes from TTAdSdk, while the banner path gets it from AdSdkInitializer.
     */
    private void loadCsjNativeExpress(final RelativeLayout relativeLayout, final String sid, final String pid) {
        relativeLayout.removeAllViews();
        //个性化模板广告需要传入期望广告view的宽、高，单位dp
        int padding = (int) AppUtils.dipToPx(context.getResources(), 30f);
        int screenWidth = AppUtils.getScreenWidth(context);
        // Both values are in pixels, so the difference is divided by the density. For example, a
        // 1080 px screen at density 3 gives padding 90 and a requested width of 330 dp.
        float expressViewWidth = (screenWidth - padding) / context.getResources().getDisplayMetrics().density;
        float expressViewHeight = 0;//0表示高度自适应
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid) //广告id
                .setSupportDeepLink(true) //是否支持deeplink
                .setAdCount(1) //获取广告的数量
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //单位dp
                .build();

        // Load errors are only logged, and the frame stays empty.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("HttpClient", "load error : " + code + ", " + message);
            }

            //广告请求成功是回调
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result ends here without rendering.
                if (ads == null || ads.size() <= 0) {
                    return;
                }
                Log.e("HttpClient", ads.size()+"==44==");
                renderCsjNativeAd(relativeLayout, ads);
            }
        });
    }

    /**
     * 渲染穿山甲原生广告
     */
    private void renderCsjNativeAd(final RelativeLayout relativeLayout, List<TTNativeExpressAd> ads) {
        // Only the first ad is rendered; the listener is set before render() so that the render
        // result reaches it.
        TTNativeExpressAd mTTAd = ads.get(0);
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {//是穿山甲广告的回调监听
            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.i("HttpClient", "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("HttpClient", "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("HttpClient", msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("HttpClient", "渲染成功" + width + "==" + height);
                // Added without clearing, because the frame was already emptied when the request
                // started.
                relativeLayout.addView(view);
            }
        });
        //调用render开始渲染广告
        mTTAd.render();
    }

    /**
     * Shared by every banner load in this adapter, so with several banners the logged render times
     * are measured from the most recent load.
     */
    private long lastRenderTime = 0;

    /**
     * Uses the same frame setup as the native template variant, but with all four margins at 0 and
     * the height set to wrap content.
     */
    private void showCsjBanner(final RelativeLayout playLayout, final String sid, final String pid) {
        Log.e("HttpClient", sid+"==showCsjBanner=="+pid);
        playLayout.removeAllViews();
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) playLayout.getLayoutParams();
        lps.topMargin = 0;
        lps.leftMargin = 0;
        lps.rightMargin = 0;
        lps.bottomMargin = 0;
        lps.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        playLayout.setLayoutParams(lps);
        View view = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        RelativeLayout relativeLayout = view.findViewById(R.id.rel_ads);
        ImageView closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeFragment.isLogin) {
                    ARouter.getInstance().build("/me/removeads").navigation();
                } else {
                    if ("8".equals(ChannelUtils2.getChannel(context))) {
                        playLayout.removeAllViews();
                    } else {
                        ToastUtils.showShort("请先登录...");
                        ARouter.getInstance().build("/userCenter/login").withInt("loginType", 1).navigation(context);
                    }
                }
            }
        });
        playLayout.addView(view);
        initCsjBanner(relativeLayout, sid, pid);
    }

    /**
     * Requests one banner with the same dp width as the native template path and height 0.
     * Exceptions while building or sending the request are printed and dropped, leaving the frame
     * empty.
     */
    private void initCsjBanner(final RelativeLayout relativeLayout, final String sid, final String pid) {
        Log.e("HttpClient", "===============initCsjBanner====");
        try {
            TTAdNative ttAdNative = AdSdkInitializer.getAdManager().createAdNative(context);
            int padding = (int) AppUtils.dipToPx(context.getResources(), 30f);
            int screenWidth = AppUtils.getScreenWidth(context);
            float expressViewWidth = (screenWidth - padding) / context.getResources().getDisplayMetrics().density;
            float expressViewHeight = 0;//0表示高度自适应
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(pid) //广告位ID
                    .setAdCount(1) //请求广告数量
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                    .build();
            ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("HttpClient", "load error : " + code + ", " + message);
                }

                //广告请求成功是回调
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    TTNativeExpressAd ad = ads.get(0);
                    // 30 * 1000 ms gives the banner a 30 second rotation interval.
                    ad.setSlideIntervalTime(30 * 1000);//设置广告轮播时间
                    renderCsjBanner(relativeLayout, ad);
                    // Taken right after render() is started, so the render logs measure from this
                    // point.
                    lastRenderTime = System.currentTimeMillis();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the listener before calling render(), so the render success or failure callbacks
     * reach it.
     */
    private void renderCsjBanner(final RelativeLayout relativeLayout, TTNativeExpressAd ad) {
        Log.e("HttpClient", "====0000==");
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e("HttpClient", "====1111==");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e("HttpClient", "====2222==");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - lastRenderTime));
                Log.e("HttpClient", msg + "====3333==" + code);
            }

            // The frame is cleared first so that a later successful render replaces the shown
            // banner instead of adding a second view.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - lastRenderTime));
                Log.e("HttpClient", width + "====4444==" + height);
                //返回view的宽高 单位 dp
                relativeLayout.removeAllViews();
                relativeLayout.addView(view);
            }
        });
        ad.render();
    }

    /**
     * For source 3 the slot is only logged and emptied; no ad is requested, so the row shows an
     * empty play layout.
     */
    private void showGdtNative(final RelativeLayout layout, final String id, final String backupId) {
        Log.e("HttpClient", id+"==gdtAdsNative=="+backupId);
        layout.removeAllViews();

    }


    /**
     * 播放同类型专辑
     */
    void playSong(SongEntity song, List<SongEntity> items) {
        // For listType 10, every entry whose getSongAd() reads as "1" is removed before playback.
        // Appending "" turns any value, including null, into a string, so the check never throws
        // on it. When called from bindPlayClick, items is the adapter's own songs list, so the
        // removal works on a copy and the shown rows stay.
        if (listType == 10) {
            items = new ArrayList<>(items);
            Iterator<SongEntity> iterator = items.iterator();
            while (iterator.hasNext()) {
                SongEntity item = iterator.next();
                String isSongAd = item.getSongAd() + "";
                if (isSongAd.equals("1")) {//是否为广告
                    iterator.remove();
                    Log.e("======", isSongAd +"已经移除");
                }
            }
        }
        // A null song does nothing. An empty playurl_h plays the list starting from this song;
        // otherwise that field is read as a category id and the channel is opened instead.
        if (song != null) {
            String catid = song.getPlayurl_h();
            if (CodecUtils.isBlank(catid)) {
                Log.e("HttpClient", "playAlbum: 3");
                // An empty list, which also happens when every entry on a home list was an ad,
                // opens nothing and reports no play.
                if (items != null && items.size() > 0) {
                    final int conid = song.getConid();
                    ServerSync.reportSongPlay(conid);
                    Bundle bundle = new Bundle();
                    // The cast needs the list itself to be Serializable: the ArrayList copy made
                    // for home lists is, and for other lists it is whatever list the caller gave
                    // the adapter.
                    bundle.putSerializable("songList", (Serializable) items);
                    ARouter.getInstance().build("/video/play")
                            .withInt("type", 3)
                            .withInt("isCategoryData", 3)
                            .withInt("conid", conid)
                            .withBundle("videoBundle", bundle)
                            .navigation();
                }
            } else {
                // No song list is sent on this path; the player gets only type 1 and the parsed
                // category number.
                int cId = CodecUtils.parseIntSafe(catid);
                //播放专辑进频道
                ARouter.getInstance().build("/video/play")
                        .withInt("type", 1)
                        .withInt("catid", cId)
                        .navigation();
            }
        }
    }

}
