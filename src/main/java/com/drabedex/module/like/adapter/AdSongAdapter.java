/*
 * Binds a list that mixes song rows and ad rows. Song rows get a cover sized from half the screen
 * width plus a title, while ad rows trigger a deferred ad load into that row. onBindItem stores
 * the latest bound ad row in adContainer and posts showAdRunnable. The runnable reads the ad
 * settings from BannerAdsUtil and sends the row to a Baidu banner or native loader, a TTAd
 * banner-express or native-express loader, or a clearing step. Banner and express loaders reset
 * the row's rl_play container, inflate view_banner into it and fill its rel_ads child once an ad
 * renders, while the Baidu native loader fills the row's own views; resume posts the same runnable
 * again.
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
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.drabedex.module.common.banner.AdSdkInitializer;
import com.drabedex.module.common.banner.BannerAdsUtil;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.image.ImageLoader;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ChannelUtils2;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.common.widget.recycler.adapter.BaseViewHolder;
import com.drabedex.module.like.R;
import com.drabedex.module.like.holder.HomeFragment;

import java.util.List;

import org.json.JSONObject;

public class AdSongAdapter extends BaseAdapter2<SongEntity> {
    private Activity activity;
    /**
     * Cover height in pixels, computed once from the screen width when the adapter is built.
     */
    private float bannerHeight;
    /**
     * The most recently bound ad row, shared by onBindItem, showAdRunnable and resume; a run of
     * showAdRunnable fills only this one row.
     */
    private View adContainer = null;
    /**
     * Built with no arguments, so it uses the Looper of the thread that creates the adapter, and
     * showAdRunnable runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Example for bannerHeight: on a 1080 px wide screen where dipToPx(21) returns 63, (540 - 63)
     * × 288 = 137376, and dividing by 498 gives about 275.86. That value is stored as a float and
     * becomes 275 px when applied in onBindItem. The int cast is applied to the product, before
     * the division.
     */
    public AdSongAdapter(Context context, Activity activity, List<SongEntity> list, int... layoutResIds) {
        super(context, list, layoutResIds);
        this.activity = activity;

        // 封面高度：半屏宽减去边距后按 288:498 的比例计算
        bannerHeight = (int) ((AppUtils.getScreenWidth(context) * 0.5 - AppUtils.dipToPx(mContext.getResources(), 21)) * 288.0) / 498.0F;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position, SongEntity item) {
        super.onBindItem(holder, position, item);

        // A null item gets nothing beyond what the base class binds.
        if (item != null) {
            int songAd = item.getSongAd();
            // songAd -1 marks a song row, the value 3 loads nothing here, and every other value is
            // treated as an ad row.
            if (songAd == -1) {
                // 首先修复封面图的高度
                ImageView coverView = (ImageView) holder.getView(R.id.good_iv);
                ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
                // The LayoutParams object is edited in place on every bind, so a recycled cover
                // always gets the computed height.
                layoutParams.height = (int) bannerHeight;
                if (item.getPic_s() != null) {
                    holder.setImageUrl(R.id.good_iv, item.getPic_s(), R.drawable.bg_qinbaoerge_placeholder);
                } else {
                    holder.setImageResource(R.id.good_iv, R.drawable.bg_qinbaoerge_placeholder);
                }
                holder.setText(R.id.title_tv, item.getTitle());
            } else if (songAd != 3) {
                // 广告item
                adContainer = holder.getConvertView();
                adContainer.setTag(position);
                // Removing any pending post before posting means that several ad binds in one
                // layout pass lead to a single run, which fills the last of those rows.
                handler.removeCallbacks(showAdRunnable);
                handler.post(showAdRunnable);
            }
        }
    }

    /**
     * Negative songAd values, including -1 for songs, map to type 0, and ad rows map to songAd +
     * 1. For example, songAd 0 gives type 1 and songAd 2 gives type 3, so ad types never share
     * type 0 with songs.
     */
    @Override
    public int getItemType(int position, SongEntity item) {
        int songAd = item.getSongAd();
        if (songAd >= 0) {
            songAd++;
            return songAd;
        }
        return 0;
    }

    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing happens until an ad row has been bound, or if banners are disabled at the
            // moment the runnable runs.
            if (adContainer != null) {
                if (BannerAdsUtil.getInstance().isBannerEnabled()) {
                    // type selects the branch and adType chooses between the two loaders inside
                    // it; adLink is passed on as the app id and adLinkBackup as the slot id.
                    int type = BannerAdsUtil.getInstance().parseAdConfig();
                    int adType = BannerAdsUtil.getInstance().adState;
                    Log.e("====tag==", "====type==" + type + "====adType==" + adType);
                    String appId = BannerAdsUtil.getInstance().adLink;
                    String slotId = BannerAdsUtil.getInstance().adLinkBackup;
                    // type 2 only clears: adType 1 calls hideAdView, and any other adType empties
                    // pps_root_layout. type 1 goes to the TTAd loaders, type 3 does nothing, and
                    // every other type goes to the Baidu loaders.
                    if (type == 2) {
                        if (adType == 1) {
                            hideAdView(mContext, slotId, adContainer);
                        } else {
                            clearPpsAd(mContext, slotId, adContainer);
                        }
                    } else {
                        if (type == 1) {
                            if (adType == 1) {
                                // csj native
                                showCsjNative((RelativeLayout) adContainer.findViewById(R.id.rl_play), appId, slotId);
                            } else {
                                // csj banner
                                showCsjBanner((RelativeLayout) adContainer.findViewById(R.id.rl_play), appId, slotId);
                            }
                        } else if (type != 3) {
                            if (adType == 1) {
                                // baidu native
                                loadBaiduNative(mContext, adContainer, appId, slotId);
                            } else {
                                // baidu banner
                                showBaiduBanner((RelativeLayout) adContainer.findViewById(R.id.rl_play), appId, slotId);
                            }
                        }
                    }
                }
            }
        }
    };

    final String logTag = "====tag==";

    private void hideAdView(final Context context, final String adId, View adContainer) {
    }

    /**
     * The row must contain a RelativeLayout with id pps_root_layout; every child view of it is
     * removed.
     */
    private void clearPpsAd(final Context context, final String adId, View adContainer) {
        ((RelativeLayout) adContainer.findViewById(R.id.pps_root_layout)).removeAllViews();
    }

    /**
     * Current Baidu native loader, kept so the next loadBaiduNative call can destroy it before
     * starting another; this leaves at most one per adapter.
     */
    BaiduNative baiduNative = null;

    /**
     * Rebuilds rl_play as a banner frame with wrap-content height and a 7 dp bottom margin. Its
     * parent must be a LinearLayout, because its layout params are cast to
     * LinearLayout.LayoutParams. The close button stays hidden until onAdShow reports that an ad
     * is showing.
     */
    private void showBaiduBanner(RelativeLayout viewById, String appId, String slotId) {
        Log.e(logTag, appId + "==showBaiduBanner==" + slotId);
        viewById.removeAllViews();
        ViewGroup.LayoutParams layoutParams2 = viewById.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutParams2;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.bottomMargin = (int) AppUtils.dipToPx(mContext.getResources(), 7);
        viewById.setLayoutParams(layoutParams);
        View adView = LayoutInflater.from(mContext).inflate(R.layout.view_banner, null);
        RelativeLayout adAdsRel = adView.findViewById(R.id.rel_ads);
        ImageView closeImage = adView.findViewById(R.id.iv_close);
        closeImage.setVisibility(View.GONE);
        viewById.addView(adView);
        // Logged-in users go to /me/removeads. Otherwise, channel "8" just removes the banner, and
        // any other channel shows a toast and opens the login route with loginType 1. The TTAd
        // banner and native paths repeat this same logic.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeFragment.isLogin) {
                    ARouter.getInstance().build("/me/removeads").navigation();
                } else {
                    if ("8".equals(ChannelUtils2.getChannel(mContext))) {
                        viewById.removeAllViews();
                    } else {
                        ToastUtils.showShort("\u8bf7\u5148\u767b\u5f55...");
                        ARouter.getInstance().build("/userCenter/login")
                                .withInt("loginType", 1)
                                .navigation(mContext);
                    }

                }

            }
        });

        // SDK setup errors are caught and printed, which leaves the empty banner frame in the row.
        try {
            // The app id is set before the AdView is created with the slot id.
            AdView.setAppSid(mContext, appId);
            String AD_PLACE_ID = slotId;
            AdView adView1 = new AdView(mContext, AD_PLACE_ID);

            adView1.setListener(new AdViewListener() {
                @Override
                public void onAdFailed(String reason) {
                    Log.w("AdView=====", "onAdFailed " + reason);
                }

                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdShow(JSONObject info) {
                    Log.w("AdView=====", "onAdShow " + info.toString());
                    closeImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdReady(AdView adView) {
                    Log.w("AdView=====", "onAdReady " + adView);
                }

                @Override
                public void onAdClick(JSONObject info) {
                    Log.w("====tag==", "=====7777=====onAdClick " + info.toString());
                }

                @Override
                public void onAdClose(JSONObject arg0) {

                }


            });

            adAdsRel.addView(adView1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the banner paths, this fills the ad row's own title_tv, good_iv and two logo images
     * from the first response, and routes taps on the whole row to handleClick. The loader is
     * created with the context from AppUtils.getContext() rather than mContext.
     */
    private void loadBaiduNative(Context context, View adView, String appId, final String slotId) {
        AdView.setAppSid(context, appId);
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }

        baiduNative = new BaiduNative(AppUtils.getContext(), slotId,
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeFail(NativeErrorCode arg0) {
                        Log.w("==========", "onNativeFail reason:" + arg0.name());
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> arg0) {
                        // Only the first response is used; a null or empty list leaves the row as
                        // it was bound.
                        if (arg0 != null && arg0.size() > 0) {
                            final NativeResponse nativeResponse = arg0.get(0);

                            // 绑定渲染容器
                            nativeResponse.registerViewForInteraction(adView, new NativeResponse.AdInteractionListener() {
                                @Override
                                public void onAdClick() {

                                }

                                @Override
                                public void onADExposed() {

                                }

                                @Override
                                public void onADExposureFailed(int code) {
                                    Log.e("====tag==", "BaiduNative.onADExposureFailed, errorCode:" + code);
                                }

                                @Override
                                public void onADStatusChanged() {

                                }

                                @Override
                                public void onAdUnionClick() {

                                }
                            });
                            TextView titleTv = (TextView) adView.findViewById(R.id.title_tv);
                            ImageView imageView = adView.findViewById(R.id.good_iv);
                            ImageView baiduView = adView.findViewById(R.id.iv_baidulogo);
                            ImageView adsView = adView.findViewById(R.id.iv_adlogo);
                            ImageLoader.loadImage(mContext, nativeResponse.getBaiduLogoUrl(), baiduView);
                            ImageLoader.loadImage(mContext, nativeResponse.getAdLogoUrl(), adsView);
                            titleTv.setText(nativeResponse.getTitle());
                            // A null or empty image URL falls back to banner_bg.
                            if (nativeResponse.getImageUrl() != null && !nativeResponse.getImageUrl().equals("")) {
                                ImageLoader.loadImage(mContext, nativeResponse.getImageUrl(), imageView);
                            } else {
                                imageView.setImageResource(R.drawable.banner_bg);
                            }
                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    nativeResponse.handleClick(view);
                                }
                            });
                        }

                    }
                });

        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduNative.makeRequest(requestParameters);
    }

    /**
     * Wall-clock time in ms, recorded after a TTAd banner's render() call returns; the render
     * callbacks log the time elapsed since then.
     */
    private long lastRenderTime = 0;

    /**
     * Sets up the same frame as showBaiduBanner, but with all margins zeroed and the close button
     * visible from the start. rl_play's parent must again be a LinearLayout.
     */
    private void showCsjBanner(RelativeLayout viewById, String appId, String slotId) {
        Log.e(logTag, appId + "==showCsjBanner==" + slotId);
        viewById.removeAllViews();
        ViewGroup.LayoutParams layoutParams2 = viewById.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutParams2;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewById.setLayoutParams(layoutParams);
        View adView = LayoutInflater.from(mContext).inflate(R.layout.view_banner, null);
        RelativeLayout adAdsRel = adView.findViewById(R.id.rel_ads);
        ImageView closeImage = adView.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeFragment.isLogin) {
                    ARouter.getInstance().build("/me/removeads").navigation();
                } else {
                    if ("8".equals(ChannelUtils2.getChannel(mContext))) {
                        viewById.removeAllViews();
                    } else {
                        ToastUtils.showShort("\u8bf7\u5148\u767b\u5f55...");
                        ARouter.getInstance().build("/userCenter/login")
                                .withInt("loginType", 1)
                                .navigation(mContext);
                    }
                }
            }
        });

        viewById.addView(adView);

        initCsjBanner(viewById, adAdsRel, appId, slotId);
    }

    /**
     * Requests one banner-express ad for csjId from the ad manager that AdSdkInitializer provides,
     * with an accepted height of 0 and the width computed below.
     */
    private void initCsjBanner(final RelativeLayout viewById, final RelativeLayout adAdsRel, String appId, String csjId) {
        Log.e(logTag, "===============initCsjBanner====");
        try {
            TTAdNative ttAdNativeBanner = AdSdkInitializer.getAdManager().createAdNative(mContext);
            // Screen width minus 30 dp, in dp: for a 1080 px screen at density 3, (1080 - 90) / 3
            // = 330.
            float expressWidth = (AppUtils.getScreenWidth(mContext) - (int) AppUtils.dipToPx(mContext.getResources(), 30)) / mContext.getResources().getDisplayMetrics().density;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(csjId)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressWidth, 0)
                    .build();
            ttAdNativeBanner.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    Log.e(logTag, "load error : " + i + ", " + s);
                    // On a load error both rel_ads and rl_play are emptied, so the row no longer
                    // shows the banner frame.
                    adAdsRel.removeAllViews();
                    viewById.removeAllViews();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    TTNativeExpressAd ad = list.get(0);
                    // 30 × 1000 ms, which sets 30 s between banner slides.
                    ad.setSlideIntervalTime(30 * 1000);
                    renderExpressAd(adAdsRel, ad);
                    // Recorded after renderExpressAd, and so after render() returns; the logged
                    // render times therefore count from this point.
                    lastRenderTime = System.currentTimeMillis();
                }
            });
        } catch (Exception e) {
            // If creating the request throws, the error is printed and the inflated frame stays in
            // place without an ad.
            e.printStackTrace();
        }
    }

    /**
     * Only a successful render changes the view: rel_ads is emptied and receives the rendered
     * view, while clicks, shows and failures are only logged.
     */
    private void renderExpressAd(final RelativeLayout adAdsRel, TTNativeExpressAd ad) {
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
                Log.e("ExpressView", "render fail:" + ((System.currentTimeMillis() - lastRenderTime)));
                Log.e(logTag, msg + "====3333==" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + ((System.currentTimeMillis() - lastRenderTime)));
                Log.e(logTag, width + "====4444==" + height);
                adAdsRel.removeAllViews();
                adAdsRel.addView(view);
            }
        });

        //调用render开始渲染广告
        ad.render();
    }

    private String testPlacementId = "testb65czjivt9";

    /**
     * Works like showCsjBanner, except that only the bottom margin is set (17 dp) and the height
     * is left unchanged.
     */
    private void showCsjNative(RelativeLayout viewById, String appId, String slotId) {
        Log.e(logTag, appId + "==showCsjNative==" + slotId);
        viewById.removeAllViews();
        ViewGroup.LayoutParams layoutParams2 = viewById.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutParams2;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = (int) AppUtils.dipToPx(mContext.getResources(), 17);
        viewById.setLayoutParams(layoutParams);
        View adView = LayoutInflater.from(mContext).inflate(R.layout.view_banner, null);
        RelativeLayout adAdsRel = adView.findViewById(R.id.rel_ads);
        ImageView closeImage = adView.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeFragment.isLogin) {
                    ARouter.getInstance().build("/me/removeads").navigation();
                } else {
                    if ("8".equals(ChannelUtils2.getChannel(mContext))) {
                        viewById.removeAllViews();
                    } else {
                        ToastUtils.showShort("\u8bf7\u5148\u767b\u5f55...");
                        ARouter.getInstance().build("/userCenter/login")
                                .withInt("loginType", 1)
                                .navigation(mContext);
                    }
                }
            }
        });
        viewById.addView(adView);

        loadCsjNativeExpress(viewById, adAdsRel, appId, slotId);
    }

    /**
     * Uses TTAdSdk.getAdManager() directly, unlike initCsjBanner, and asks for one ad with
     * deep-link support at the same width as the banner path.
     */
    private void loadCsjNativeExpress(final RelativeLayout viewById, final RelativeLayout adAdsRel, String appId, String csjId) {
        adAdsRel.removeAllViews();
        float expressWidth = (AppUtils.getScreenWidth(mContext) - (int) AppUtils.dipToPx(mContext.getResources(), 30)) / mContext.getResources().getDisplayMetrics().density;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(csjId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, 0)
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
        ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(logTag, "load error : " + code + ", " + message);
                adAdsRel.removeAllViews();
                viewById.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // A null or empty result returns without changing the frame.
                if (ads == null || ads.size() <= 0) {
                    return;
                }
                Log.e(logTag, ads.size() + "==44==");
                renderNativeExpressAds(adAdsRel, ads);
            }
        });
    }

    /**
     * Renders only the first ad. On success its view is added to rel_ads without clearing first,
     * since loadCsjNativeExpress already emptied rel_ads at the start.
     */
    private void renderNativeExpressAds(final RelativeLayout adAdsRel, List<TTNativeExpressAd> mTTAd) {
        final TTNativeExpressAd ad = mTTAd.get(0);
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(logTag, "\u5e7f\u544a\u88ab\u70b9\u51fb");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(logTag, "\u5e7f\u544a\u5c55\u793a");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i(logTag, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(final View view, float width, float height) {
                Log.i(logTag, "\u6e32\u67d3\u6210\u529f" + width + "==" + height);
                adAdsRel.addView(view);
            }

            @Override
            public void onAdDismiss() {

            }
        });
        //调用render开始渲染广告
        ad.render();
    }

    /**
     * Rebinds the visible rows, so each visible ad row posts showAdRunnable again.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Loads the tracked ad row again when the screen comes back.
     */
    public void resume() {
        // Removing first stops a resume from queueing a second load behind one that is already
        // pending.
        handler.removeCallbacks(showAdRunnable);
        handler.post(showAdRunnable);
    }

    public void releaseAds() {
    }
}
