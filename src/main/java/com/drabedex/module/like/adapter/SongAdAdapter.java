/*
 * Binds a recycler list of SongEntity rows where each item's songAd value picks the row kind: -1
 * shows a song cover and title, 3 shows nothing extra, and any other value makes the row an ad
 * slot. Binding an ad row stores its root view in currentView and posts refreshRunnable on the
 * adapter's Handler. The runnable reads BannerAdsUtil settings to choose a Baidu banner, a Baidu
 * native feed, a Bytedance express banner, a Bytedance native express ad, or no ad. Each loader
 * puts content into that row's rl_play container or its own views when the SDK callback arrives.
 * Because currentView and baiduNative are single shared fields, only the most recently bound ad
 * row is served by a pending refresh.
 */
package com.drabedex.module.like.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.banner.AdSdkInitializer;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ChannelUtils2;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.like.R;
import com.drabedex.module.like.holder.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 歌曲广告
 */

public class SongAdAdapter extends BaseAdapter2<SongEntity> {
    final String logTag = "====tag==";
    private Activity activity;
    private float itemHeight;
    private List<Object> adItems = new ArrayList<>();

    public SongAdAdapter(Context context, Activity act, List<SongEntity> data, int... types) {
        super(context, data, types);
        activity = act;
        int screenWidth = AppUtils.getScreenWidth(mContext);
        // The product is truncated to int before the float division, so for a 1080 px screen: 1080
        // * 0.5 * 288 = 155520, then 155520 / 498 ≈ 312.29. onBindItem truncates that again to 312
        // px for the cover height.
        itemHeight = (int) (screenWidth * 0.5 * 288) / 498.0F;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, final int position, final SongEntity item) {
        // The base binding runs first, so a null item still gets whatever the base class does
        // before returning here.
        super.onBindItem(holder, position, item);
        if (item == null) {
            return;
        }
        // -1 is a song, 3 is bound with nothing extra, and every other value, including other
        // negatives, falls through to the ad branch.
        int songAd = item.getSongAd();
        switch (songAd) {
            case -1://歌曲
                ImageView imageView = (ImageView) holder.getView(R.id.good_iv);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Cover height is set on the existing params object, keeping the cover's height
                // proportional to screen width, e.g. 312 px on a 1080 px screen.
                layoutParams.height = (int) itemHeight;
                // Only null falls back to the placeholder; an empty string is still passed to
                // setImageUrl.
                if (item.getPic_s() != null) {
                    holder.setImageUrl(R.id.good_iv, item.getPic_s(), R.drawable.bg_qinbaoerge_placeholder);
                } else {
                    holder.setImageResource(R.id.good_iv, R.drawable.bg_qinbaoerge_placeholder);
                }
                holder.setText(R.id.title_tv, item.getTitle());
                break;
            case 3:
                break;
            default://广告
                // The row's root view is kept for refreshRunnable; a later ad row bound before the
                // runnable runs overwrites it.
                currentView = holder.getConvertView();
                currentView.setTag(position);
                // Removing before posting keeps at most one pending refresh, so fast scrolling
                // over several ad rows triggers one load, aimed at the last bound row.
                handler.removeCallbacks(refreshRunnable);
                handler.post(refreshRunnable);
                break;
        }
    }

    /**
     * 返回条目类型：歌曲为0，广告为songAd+1
     */
    @Override
    public int getItemType(int position, SongEntity item) {
        // Maps songAd to a view type, e.g. -1 → 0, 0 → 1, 3 → 4; any negative value maps to 0.
        int songAd = item.getSongAd();
        if (songAd >= 0) {
            return songAd + 1;
        }
        return 0;
    }

    //=============广告==============

    private View currentView = null;
    /**
     * A no-argument Handler uses the looper of the thread that builds the adapter; the runnable
     * touches views, so it must be that UI thread.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is loaded when no ad row has been bound yet or banners are switched off in
            // BannerAdsUtil.
            if (currentView == null || !BannerAdsUtil.getInstance().isBannerEnabled()) {//空广告

            } else {
                // type selects the network: 2 → the pps or no-op path, 1 → Bytedance, 3 → no ad,
                // any other value → Baidu. adState 1 selects the native/feed form, any other value
                // the banner form.
                int type = BannerAdsUtil.getInstance().parseAdConfig();
                int adType = BannerAdsUtil.getInstance().adState;
                Log.e(logTag, "====type==" + type + "====adType==" + adType);
                // adLink is passed on as the Baidu app sid, and adLinkBackup as the Baidu ad place
                // id or the Bytedance code id.
                String adRatio = BannerAdsUtil.getInstance().adLink;
                String adHouse = BannerAdsUtil.getInstance().adLinkBackup;
                if (type == 2) {
                    if (adType == 1) {
                        noopBanner(mContext, adHouse, currentView);
                    } else {
                        clearPpsLayout(mContext, adHouse, currentView);
                    }
                } else if (type == 1) {//穿山甲
                    if (adType == 1) {
                        showCsjNative(currentView.findViewById(R.id.rl_play), adRatio, adHouse);
                    } else {
                        showCsjBanner(currentView.findViewById(R.id.rl_play), adRatio, adHouse);
                    }
                } else if (type == 3) {//无广告
                } else {
                    if (adType == 1) {//百度信息流
                        loadBaiduNative(mContext, currentView, adRatio, adHouse);
                    } else {//百度banner
                        showBaiduBanner(currentView.findViewById(R.id.rl_play), adRatio, adHouse);
                    }
                }
            }
        }
    };

    /**
     * 显示百度幅面广告
     *
     * @param banner
     */
    private void showBaiduBanner(RelativeLayout banner, String ratio, String house) {
        Log.e(logTag, ratio + "==showBaiduBanner==" + house);
        banner.removeAllViews();
        LinearLayout.LayoutParams layPram = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layPram.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layPram.bottomMargin = (int) AppUtils.dipToPx(this.mContext.getResources(), 7);
        banner.setLayoutParams(layPram);
        View adView = LayoutInflater.from(this.mContext).inflate(R.layout.view_banner, null);
        RelativeLayout rel_ads = adView.findViewById(R.id.rel_ads);
        ImageView btn_close = adView.findViewById(R.id.iv_close);
        // The close button stays hidden until onAdShow fires, so no close control shows over an
        // empty frame.
        btn_close.setVisibility(View.GONE);
        banner.addView(adView);
        // Logged-in users are routed to ad removal; otherwise channel "8" just clears the
        // container, and all other channels get a toast and the login route with loginType 1.
        btn_close.setOnClickListener((v) -> {
            if (HomeFragment.isLogin) {
                ARouter.getInstance().build("/me/removeads").navigation();
            } else {
                if ("8".equals(ChannelUtils2.getChannel(mContext))) {
                    banner.removeAllViews();
                } else {
                    ToastUtils.showShort("请先登录...");
                    ARouter.getInstance().build("/userCenter/login").withInt("loginType", 1).navigation(mContext);
                }
            }
        });
        try {
            // The app sid has to be set before the AdView is constructed with the place id.
            AdView.setAppSid(this.mContext, ratio);
            AdView adView1 = new AdView(this.mContext, house);
            adView1.setListener(new AdViewListener() {
                public void onAdReady(AdView view) {
                    Log.w("AdView=====", "onAdReady " + view);
                }

                public void onAdClick(JSONObject object) {
                    Log.w(logTag, "=====7777=====onAdClick " + object.toString());
                }

                public void onAdShow(JSONObject object) {
                    Log.w("AdView=====", "onAdShow " + object.toString());
                    btn_close.setVisibility(View.VISIBLE);
                }

                public void onAdFailed(String reason) {
                    Log.w("AdView=====", "onAdFailed " + reason);
                }

                public void onAdSwitch() {
                }

                public void onAdClose(JSONObject object) {
                }

            });
            rel_ads.addView(adView1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=============百度信息流==============
    BaiduNative baiduNative = null;

    /**
     * 加载百度信息流广告
     */
    private void loadBaiduNative(Context context, View root, String ratio, String house) {
        AdView.setAppSid(context, ratio);
        if (null != baiduNative) {
            baiduNative.destroy();
            baiduNative = null;
        }
        // The request is built with AppUtils.getContext(), while images below are loaded with
        // mContext.
        baiduNative = new BaiduNative(AppUtils.getContext(), house,
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        // On failure the row keeps whatever its views showed before; nothing is
                        // cleared.
                        Log.w("==========", "onNativeFail reason:" + errorCode.name());
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> responses) {
                        if (responses != null && responses.size() > 0) {
                            // Only the first response is used, even when more are returned.
                            NativeResponse nrAd = responses.get(0);
                            // 将视图绑定，包括点击事件
                            nrAd.registerViewForInteraction(root,
                                    new NativeResponse.AdInteractionListener() {

                                        @Override
                                        public void onAdUnionClick() {

                                        }

                                        @Override
                                        public void onADExposureFailed(int errorCode) {
                                            Log.e(logTag, "BaiduNative.onADExposureFailed, errorCode:" + errorCode);
                                        }

                                        @Override
                                        public void onADExposed() {

                                        }

                                        @Override
                                        public void onAdClick() {

                                        }

                                        @Override
                                        public void onADStatusChanged() {

                                        }
                                    });
                            // The ad is drawn into the row's own title_tv and good_iv views, the
                            // same ids song rows use, plus two logo views.
                            TextView textTitle = root.findViewById(R.id.title_tv);
                            ImageView iv = (ImageView) root.findViewById(R.id.good_iv);
                            ImageView c_logo = (ImageView) root.findViewById(R.id.iv_baidulogo);
                            ImageView a_logo = (ImageView) root.findViewById(R.id.iv_adlogo);
                            ImageLoader.loadImage(mContext, nrAd.getBaiduLogoUrl(), c_logo);
                            ImageLoader.loadImage(mContext, nrAd.getAdLogoUrl(), a_logo);
                            textTitle.setText(nrAd.getTitle());
                            // A null or empty image URL shows banner_bg instead.
                            if (nrAd.getImageUrl() != null && !nrAd.getImageUrl().equals("")) {
                                ImageLoader.loadImage(mContext, nrAd.getImageUrl(), iv);
                            } else {
                                iv.setImageResource(R.drawable.banner_bg);
                            }
                            // Row taps go to handleClick so the click is reported through the SDK.
                            root.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nrAd.handleClick(v);
                                }
                            });
                        }
                    }

                });
        // Policy value 1 is passed to the builder as given.
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduNative.makeRequest(requestParameters);
    }

    //穿山甲
    private void showCsjBanner(RelativeLayout banner, String ratio, String csj) {
        Log.e(logTag, ratio + "==showCsjBanner==" + csj);
        // Unlike the Baidu banner, margins are zeroed and the close button is visible from the
        // start; the same LinearLayout parent is required for the cast.
        banner.removeAllViews();
        LinearLayout.LayoutParams layPram = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layPram.topMargin = 0;
        layPram.leftMargin = 0;
        layPram.rightMargin = 0;
        layPram.bottomMargin = 0;
        layPram.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        banner.setLayoutParams(layPram);

        View adView = LayoutInflater.from(this.mContext).inflate(R.layout.view_banner, null);
        RelativeLayout rel_ads = adView.findViewById(R.id.rel_ads);
        ImageView btn_close = adView.findViewById(R.id.iv_close);
        btn_close.setOnClickListener((v) -> {
            if (HomeFragment.isLogin) {
                ARouter.getInstance().build("/me/removeads").navigation();
            } else {
                if ("8".equals(ChannelUtils2.getChannel(mContext))) {
                    banner.removeAllViews();
                } else {
                    ToastUtils.showShort("请先登录...");
                    ARouter.getInstance().build("/userCenter/login").withInt("loginType", 1).navigation(mContext);
                }
            }
        });
        banner.addView(adView);
        initCsjBanner(banner, rel_ads, ratio, csj);
    }

    private void initCsjBanner(RelativeLayout banner, RelativeLayout adCss, String ratio, String csj) {
        Log.e(logTag, "===============initCsjBanner====");
        try {
            // The native express ad in loadCsjNative gets its manager from TTAdSdk instead of
            // AdSdkInitializer.
            TTAdNative mTTAdNative = AdSdkInitializer.getAdManager().createAdNative(mContext);
            // The accepted width is the screen width minus 30 dp, in dp. For 1080 px at density 3,
            // that is (1080 - 90) / 3 = 330 dp.
            float mExpressViewWidth = AppUtils.getScreenWidth(mContext);
            int mExpressViewHeight = 0;
            mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                    .setCodeId(csj) // 广告代码位ID
                    .setAdCount(1)
                    .setExpressViewAcceptedSize((mExpressViewWidth - (int) AppUtils.dipToPx(this.mContext.getResources(), 30f)) / this.mContext.getResources().getDisplayMetrics().density, mExpressViewHeight)
                    .build(), new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Both the inner slot and the outer container are emptied on error, so the row
                    // shows no blank banner frame.
                    Log.e(logTag, "load error : " + code + ", " + message);
                    adCss.removeAllViews();
                    banner.removeAllViews();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    final TTNativeExpressAd ad = ads.get(0);
                    // Carousel interval in milliseconds: 30 * 1000 = 30000 ms.
                    int interval = 30 * 1000;
                    ad.setSlideIntervalTime(interval);
                    renderExpressAd(adCss, ad);
                    // lastRenderTime is the reference point for the elapsed times the render
                    // callbacks log.
                    lastRenderTime = System.currentTimeMillis();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long lastRenderTime = 0;

    /**
     * 渲染新模板广告
     *
     * @param ad
     */
    private void renderExpressAd(final RelativeLayout adCss, TTNativeExpressAd ad) {
        Log.e(logTag, "====0000==");
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                Log.e(logTag, "====1111==");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(logTag, "====2222==");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - lastRenderTime));
                Log.e(logTag, msg + "====3333==" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - lastRenderTime));
                Log.e(logTag, width + "====4444==" + height);
                // The inner slot is emptied before the rendered view is added, so a repeated
                // render never stacks two banners.
                adCss.removeAllViews();
                adCss.addView(view);
            }
        });
        ad.render();
    }

    /**
     * 穿山甲——原生模板广告
     */
    private void showCsjNative(RelativeLayout banner, String ratio, String csj) {
        Log.e(logTag, ratio + "==showCsjNative==" + csj);
        banner.removeAllViews();
        LinearLayout.LayoutParams layPram = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layPram.topMargin = 0;
        layPram.leftMargin = 0;
        layPram.rightMargin = 0;
        layPram.bottomMargin = (int) AppUtils.dipToPx(this.mContext.getResources(), 17);
        banner.setLayoutParams(layPram);

        View adView = LayoutInflater.from(this.mContext).inflate(R.layout.view_banner, null);
        RelativeLayout rel_ads = adView.findViewById(R.id.rel_ads);
        ImageView btn_close = adView.findViewById(R.id.iv_close);
        btn_close.setOnClickListener((v) -> {
            if (HomeFragment.isLogin) {
                ARouter.getInstance().build("/me/removeads").navigation();
            } else {
                if ("8".equals(ChannelUtils2.getChannel(mContext))) {
                    banner.removeAllViews();
                } else {
                    ToastUtils.showShort("请先登录...");
                    ARouter.getInstance().build("/userCenter/login").withInt("loginType", 1).navigation(mContext);
                }
            }
        });
        banner.addView(adView);
        loadCsjNative(banner, rel_ads, ratio, csj);
    }

    /**
     * 加载穿山甲原生模板广告
     */
    private void loadCsjNative(RelativeLayout banner, RelativeLayout adCss, String ratio, String csj) {
        // The slot is emptied before loading because renderFeedAd only adds views and never
        // removes them.
        adCss.removeAllViews();
        float mExpressViewWidth = AppUtils.getScreenWidth(mContext);
        int mExpressViewHeight = 0;
        // Accepted width in dp, screen width minus 30 dp: 1440 px at density 3.5 gives (1440 -
        // 105) / 3.5 ≈ 381.4 dp.
        mExpressViewWidth = (mExpressViewWidth - (int) AppUtils.dipToPx(this.mContext.getResources(), 30f)) / this.mContext.getResources().getDisplayMetrics().density;
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(mContext);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(csj)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(mExpressViewWidth, mExpressViewHeight)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(logTag, "load error : " + code + ", " + message);
                adCss.removeAllViews();
                banner.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() <= 0) {
                    return;
                }
                Log.e(logTag, ads.size() + "==44==");
                // renderFeedAd uses only the first ad, even when the list holds more.
                renderFeedAd(adCss, ads);
            }
        });
    }

    private void renderFeedAd(RelativeLayout rel, List<TTNativeExpressAd> ads) {
        //渲染单个广告
        TTNativeExpressAd ad = ads.get(0);
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(logTag, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(logTag, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i(logTag, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i(logTag, "渲染成功" + width + "==" + height);
                // The rendered view is appended without clearing, relying on loadCsjNative having
                // emptied rel beforehand; render failures are only logged.
                rel.addView(view);
            }

            @Override
            public void onAdDismiss() {
            }
        });
        ad.render();
    }

    /**
     * Used for type 2 when adState is not 1: it only empties the row's pps_root_layout, so a view
     * from an earlier bind does not stay visible.
     */
    private void clearPpsLayout(Context context, String publisherId, View root) {
        RelativeLayout ppsCss = root.findViewById(R.id.pps_root_layout);
        ppsCss.removeAllViews();
    }

    /**
     * Used for type 2 with adState 1; it changes nothing, so the row keeps whatever it already
     * shows.
     */
    private void noopBanner(Context context, String publisherId, View root) {

    }

    /**
     * Empties adItems, then redraws every row; the song list given to the base adapter is not
     * touched.
     */
    public void clear() {
        adItems.clear();
        notifyDataSetChanged();
    }

    private String testAppId = "testb65czjivt9";
}
