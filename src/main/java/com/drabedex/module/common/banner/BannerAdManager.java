/*
 * Rotates a banner ad inside an activity's container, choosing on each load between Baidu SDK
 * views and TTAdSdk (csj) express ads. A Handler-posted refreshTask calls loadBannerAd, which
 * first hides the banner. It then reads the ad state, mode, ids and interval from BannerAdsUtil
 * and the ad_jg config, and dispatches to one show path, whose SDK callbacks fill the slots and
 * call showBanner. The caller's primary and secondary view lists are hidden and shown together and
 * are emptied on stop. startRefresh, resume, pause and stopRefresh all remove any pending
 * refreshTask post first, so one Handler never runs two refresh chains.
 */
package com.drabedex.module.common.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;

import java.util.List;

import org.json.JSONObject;

public class BannerAdManager {
    /**
     * Created once in the constructor from AdSdkInitializer's manager and used only by
     * loadCsjBanner; the feed loaders build their own TTAdNative for every request.
     */
    private TTAdNative csjAdNative;
    //循环刷新：加载广告后按间隔再次调度（渠道8除外）
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Log.e("", refreshCount + "===============showtime====" + refreshInterval);
            // loadBannerAd runs before the repost so that the refreshInterval it may set from
            // BannerAdsUtil (interval seconds × 1000, e.g. 30 → 30000 ms) is the delay used for
            // the next run.
            loadBannerAd();
            Log.e("", refreshCount + "===============showtime2====" + refreshInterval);
            // On channel "8" the task does not repost itself and refreshCount stays 0, so loads
            // there come only from startRefresh or scheduleRefresh, and the ad_jg every-Nth branch
            // in loadBannerAd, which needs a non-zero count, never fires.
            if (!"8".equals(AppUtils.getChannel())) {
                handler.postDelayed(refreshTask, refreshInterval);
                refreshCount++;
            }
        }
    };
    /**
     * Parent view that each show path empties and refills; its layout params are cast straight to
     * RelativeLayout.LayoutParams, so it must sit inside a RelativeLayout.
     */
    private RelativeLayout bannerContainer;
    private final String placeholder = "";//占位内容
    /**
     * Set true by the constructor; scheduleRefresh clears it, so only its first call uses the 100
     * ms delay.
     */
    private boolean firstLoad = false;//是否为第一次加载
    private CloseListener closeListener;
    private long loadStartTime;//穿山甲加载成功时间
    private boolean paused;
    /**
     * Kept so the previous express banner can be destroyed before loadCsjBanner requests the next
     * one.
     */
    private TTNativeExpressAd csjBannerAd;//穿山甲
    /**
     * Slot captured by loadCsjBanner so the render callback in renderCsjBanner knows where to put
     * the rendered view.
     */
    private RelativeLayout csjContainer;

    /**
     * Invoked by every close icon the show paths create; while it is null, taps on those icons do
     * nothing.
     */
    public interface CloseListener {
        void onClose();
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Counts reposts of refreshTask; loadBannerAd compares it with the ad_jg interval to pick
     * every Nth load.
     */
    int refreshCount = 0;
    /**
     * Delay in milliseconds before the next refreshTask post; startRefresh, scheduleRefresh and
     * loadBannerAd all overwrite it, so the last of them to run decides the next wait.
     */
    int refreshInterval = 12000;
    int intervalSeconds = 0;
    String baiduAppSid = "";
    String baiduExtraSid = "";
    String tertiarySlotId = "";
    String quaternarySlotId = "";

    /**
     * Bound to the Looper of the thread that constructs the manager; refreshTask runs there and
     * touches views, so the manager must be built on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Static, so it is shared by every manager instance; while it is false, showBanner hides the
     * banner instead of showing it.
     */
    private static boolean bannerEnabled = true;
    /**
     * Caller-owned views that clearBannerViews and setBannerVisibility cast to LinearLayout;
     * showBanner and hideBanner call size() on this list without a null check, so it must not be
     * null.
     */
    private List<View> primaryViews;
    private Activity activity;
    private ImageView bannerImage;
    private List<View> secondaryViews;


    /**
     * Stores the caller's views, marks the next scheduleRefresh as the first, and asks the SDK
     * manager to request any permissions it needs for this activity.
     */
    public BannerAdManager(Activity activity, final RelativeLayout bannerContainer, final List<View> primaryViews, final ImageView bannerImage, final List<View> secondaryViews) {
        this.primaryViews = primaryViews;
        this.bannerContainer = bannerContainer;
        this.activity = activity;
        this.bannerImage = bannerImage;
        this.secondaryViews = secondaryViews;
        firstLoad = true;
        BannerAdManager.this.csjAdNative = AdSdkInitializer.getAdManager().createAdNative(activity);
        AdSdkInitializer.getAdManager().requestPermissionIfNecessary(activity);
    }

    ///开启循环刷新
    public void startRefresh() {
        Log.e("", "===============2222====");
        // ADS_interval is in seconds with a default of 12, giving 12000 ms; the first post below
        // is immediate, so this delay only applies if loadBannerAd does not replace it.
        intervalSeconds = ConfigManager.getInstance().getInt("ADS_interval", 12);
        refreshInterval = intervalSeconds * 1000;
        baiduAppSid = ConfigManager.getInstance().getString("ads_baidu");
        baiduExtraSid = ConfigManager.getInstance().getString("ads_baidux");
        tertiarySlotId = ConfigManager.getInstance().getString("");
        quaternarySlotId = ConfigManager.getInstance().getString("");

        // Removing before posting keeps a second startRefresh call from starting a parallel chain
        // of refreshTask posts.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    private BaiduNative baiduBannerAd = null;

    private BaiduNative baiduSecondAd = null;


    ///停止循环刷新
    public void stopRefresh() {
        // Unlike pause, this also removes every child of the primary and secondary views, so a
        // later resume shows empty views until its scheduled load fills them.
        handler.removeCallbacks(refreshTask);
        hideBanner();
        clearBannerViews();
    }

    /**
     * Delay for the next load is 100 ms on the first call after construction and 60000 ms on every
     * later call; channel "8" ignores the delay and posts at once.
     */
    private void scheduleRefresh() {
        Log.e("", "===============3333====");
        handler.removeCallbacks(refreshTask);
        if (firstLoad) {
            firstLoad = false;
            refreshInterval = 100;
        } else {
            refreshInterval = 60000;
        }
        if ("8".equals(AppUtils.getChannel())) {
            handler.post(refreshTask);
        } else {
            handler.postDelayed(refreshTask, refreshInterval);
        }
    }

    /**
     * The load is only queued here, so showBanner first redisplays the views left by the previous
     * load; loadBannerAd then hides them when it runs.
     */
    public void resume() {
        scheduleRefresh();
        showBanner();
    }

    /**
     * Keeps the loaded ad views in place and only cancels pending loads and hides them, so resume
     * can show them again.
     */
    public void pause() {
        handler.removeCallbacks(refreshTask);
        hideBanner();
    }

    /**
     * Unchecked cast; a view in either list that is not a LinearLayout throws ClassCastException
     * here.
     */
    LinearLayout toLinearLayout(View p) {
        return (LinearLayout) p;
    }

    ////清除全部广告视图
    void clearBannerViews() {
        // A null or empty list is skipped; otherwise every child of each listed LinearLayout is
        // removed.
        if (BannerAdManager.this.primaryViews == null || BannerAdManager.this.primaryViews.size() <= 0) {
        } else {
            int capsize = BannerAdManager.this.primaryViews.size();
            for (int i1 = 0; i1 < capsize; i1++) {
                toLinearLayout(BannerAdManager.this.primaryViews.get(i1)).removeAllViews();
            }
        }

        if (secondaryViews == null || secondaryViews.size() <= 0) {
        } else {
            int capsize = BannerAdManager.this.secondaryViews.size();
            for (int i1 = 0; i1 < capsize; i1++) {
                toLinearLayout(BannerAdManager.this.secondaryViews.get(i1)).removeAllViews();
            }
        }
    }

    ////显示隐藏
    void setBannerVisibility(int visibility) {
        int capsize = BannerAdManager.this.primaryViews.size();
        for (int i1 = 0; i1 < capsize; i1++) {
            if (BannerAdManager.this.primaryViews == null || BannerAdManager.this.primaryViews.size() <= 0) {
            } else {
                toLinearLayout(BannerAdManager.this.primaryViews.get(i1)).setVisibility(visibility);
            }
            if (secondaryViews == null || secondaryViews.size() <= 0) {
            } else {
                toLinearLayout(BannerAdManager.this.secondaryViews.get(i1)).setVisibility(visibility);
            }
        }
    }

    void showBanner() {
        // The first primary view gets the banner_bg_gone colour both here and in hideBanner, so
        // its background stays the same whether the banner is shown or hidden.
        if (bannerEnabled) {
            if (bannerImage != null) {
                bannerImage.setVisibility(View.VISIBLE);
            }
            setBannerVisibility(View.VISIBLE);
            if (primaryViews.size() > 0) {
                toLinearLayout(primaryViews.get(0)).setBackgroundColor(activity.getResources().getColor(com.drabedex.module.common.R.color.banner_bg_gone));
            }
        } else {
            hideBanner();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the banner's space reserved in the layout while the next ad
     * loads.
     */
    public void hideBanner() {
        Log.e("", "===============hideBanner====");
        if (bannerImage != null) {
            bannerImage.setVisibility(View.INVISIBLE);
        }
        setBannerVisibility(View.INVISIBLE);
        if (primaryViews.size() > 0) {
            toLinearLayout(primaryViews.get(0)).setBackgroundColor(activity.getResources().getColor(com.drabedex.module.common.R.color.banner_bg_gone));
        }
    }


    private String pendingText = "";

    void loadBannerAd() {
        Log.e("", "===============initBanner====");
        try {
            // Every load starts hidden; the banner becomes visible again only when an SDK callback
            // calls showBanner, so a failed or skipped load leaves it hidden.
            this.hideBanner();
            String bannerId = "";
            String adType = "";
            String adTypeAlt = "";
            String secondId = "";
            String adTypeBanners = "";
            int adState = 0;
            int adMode = 0;
            // When BannerAdsUtil says not to show, every id stays empty and adState and adMode
            // stay 0, so no branch below loads anything unless the ad_jg rule fires.
            if (BannerAdsUtil.getInstance().shouldShowBanner()) {
                bannerId = BannerAdsUtil.getInstance().bannerId;
                adType = BannerAdsUtil.getInstance().adTypeName;
                adTypeAlt = BannerAdsUtil.getInstance().adTypeAlt;
                secondId = BannerAdsUtil.getInstance().adSlot;
                adTypeBanners = BannerAdsUtil.getInstance().adExtra;
                refreshInterval = BannerAdsUtil.getInstance().interval * 1000;
                adState = BannerAdsUtil.getInstance().adState;
                adMode = BannerAdsUtil.getInstance().adMode;
            }
            // ad_jg is read as "flag,interval", e.g. "1,5": flag 1 turns the rule on and every 5th
            // refresh (refreshCount 5, 10, …) shows a Baidu banner with empty ids instead of the
            // configured ad. A non-numeric part makes parseInt throw, the catch below absorbs it,
            // and the banner stays hidden.
            String context = ConfigManager.getInstance().getString("ad_jg");
            int interval = 0;
            boolean bannerEnable = false;
            String[] txt = null;
            if (context == null || context.trim().length() < 1) {

            } else {
                txt = context.split(",");
                if (txt == null || txt.length < 2) {
                } else {
                    bannerEnable = Integer.parseInt(txt[0]) == 0 ? false : true;
                    interval = Integer.parseInt(txt[1]);
                }
            }
            if (bannerEnable && interval > 0 && refreshCount != 0 && refreshCount % interval == 0) {
                showBaiduBanner("", "");
            } else {
                Log.e("", refreshInterval + "====adType==" + adState + "====adTypeBanner==" + adMode);
                // adState picks the SDK (1 Baidu, 2 csj, 4 fallback; 3 and any other value load
                // nothing), and adMode 1 picks the two-slot feed layout over the single banner.
                if (adState == 1) {//初始百度
                    if (adMode == 1) {//信息流banner
                        loadBaiduFeed(bannerId, adType, adTypeAlt);
                    } else {//普通banner
                        showBaiduBanner(bannerId, adType);
                    }
                } else if (adState == 2) {//初始穿山甲
                    if (adMode == 1) {//信息流banner
                        showCsjNativeBanner(bannerId, adType, adTypeAlt);
                    } else {//普通banner
                        showCsjBanner(bannerId, adType);
                    }
                } else if (adState == 3) {
                } else if (adState == 4) {
                    if (adMode == 1) {//信息流banner
                        // Argument order matters: showCsjFallback receives adType, adTypeAlt,
                        // secondId and adTypeBanners in its bannerId, adType, adType2 and
                        // bannerType parameters.
                        showCsjFallback(adType, adTypeAlt, secondId, adTypeBanners);
                    } else {//普通banner
                        showBaiduFallback(secondId, adTypeBanners);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the two-slot Baidu feed at a fixed 320×50 dp, with a text ad on the left and an image
     * ad on the right; the two are requested independently, so either slot may fill without the
     * other.
     */
    private void loadBaiduFeed(String bannerId, String adType, String adTypeAlt) {
        bannerContainer.removeAllViews();
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams(); // 取控件当前的布局参数
        rp.width = (int) AppUtils.dipToPx(activity.getResources(), 320);
        rp.height = (int) AppUtils.dipToPx(activity.getResources(), 50);
        bannerContainer.setLayoutParams(rp); // 使设置好的布局参数应用到控件
        View loadAdView2 = LayoutInflater.from(activity).inflate(com.drabedex.module.common.R.layout.view_native_baidu2, null);
        ImageView closeFia = (ImageView) loadAdView2.findViewById(com.drabedex.module.common.R.id.iv_close);
        // Hidden here; loadBaiduFeedImage shows the iv_close inside the right slot only after its
        // ad loads.
        closeFia.setVisibility(View.GONE);
        closeFia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        bannerContainer.addView(loadAdView2);
        RelativeLayout leftSlot = (RelativeLayout) loadAdView2.findViewById(com.drabedex.module.common.R.id.rel_left);
        final RelativeLayout rightSlot = (RelativeLayout) loadAdView2.findViewById(com.drabedex.module.common.R.id.rel_right);
        loadBaiduFeedText(bannerId, adType, leftSlot);
        loadBaiduFeedImage(bannerId, adTypeAlt, rightSlot);
    }

    private void loadBaiduFeedText(String bannerId, String adType, final RelativeLayout rel) {
        // Sets the Baidu app id for the SDK before the request, and destroys the previous
        // text-feed instance so baiduBannerAd holds only one.
        AdView.setAppSid(activity, bannerId);
        if (baiduBannerAd != null) {
            baiduBannerAd.destroy();
            baiduBannerAd = null;
        }
        baiduBannerAd = new BaiduNative(activity, adType, new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeFail(NativeErrorCode arg0) {
                Log.w("==========", "onNativeFail reason:" + arg0.name());
            }

            @Override
            public void onNativeLoad(List<NativeResponse> arg0) {
                // Only the first response is used; a null or empty list leaves the slot's layout
                // text as it was and the banner hidden.
                if (arg0 != null && arg0.size() > 0) {
                    final NativeResponse response = arg0.get(0);

                    Log.e("", arg0.size() + "==" + response.getImageUrl());
                    showBanner();
                    // The impression is recorded against the slot before the click handler is
                    // bound, and taps are forwarded to the same response.
                    response.recordImpression(rel);
                    TextView tv_title = (TextView) rel.findViewById(com.drabedex.module.common.R.id.tv_title);
                    TextView tv_mark = (TextView) rel.findViewById(com.drabedex.module.common.R.id.tv_mark);
                    String title = response.getTitle();
                    String desc = response.getDesc();
                    // An empty title or description keeps whatever text the layout already shows.
                    if (title != null && title.length() > 0) {
                        tv_title.setText(response.getTitle());
                    }
                    if (desc != null && desc.length() > 0) {
                        tv_mark.setText(response.getDesc());
                    }
                    rel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            response.handleClick(view);
                        }
                    });
                }
            }

        });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduBannerAd.makeRequest(requestParameters);
    }

    /**
     * Same flow as loadBaiduFeedText but for the image slot, kept in baiduSecondAd so both feed
     * requests can be alive at once.
     */
    private void loadBaiduFeedImage(String bannerId, String adType, final RelativeLayout rightSlot) {
        AdView.setAppSid(activity, bannerId);
        if (baiduSecondAd != null) {
            baiduSecondAd.destroy();
            baiduSecondAd = null;
        }
        final ImageView closeFia = (ImageView) rightSlot.findViewById(com.drabedex.module.common.R.id.iv_close);
        closeFia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        baiduSecondAd = new BaiduNative(activity, adType, new BaiduNative.BaiduNativeNetworkListener() {

            @Override
            public void onNativeFail(NativeErrorCode arg0) {
                Log.w("==========", "onNativeFail reason:" + arg0.name());
                // A failed image request hides the close icon, so the user has nothing to tap on
                // an empty slot.
                closeFia.setVisibility(View.GONE);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> arg0) {
                if (arg0 != null && arg0.size() > 0) {
                    closeFia.setVisibility(View.VISIBLE);
                    final NativeResponse response = arg0.get(0);

                    Log.e("", arg0.size() + "=22=" + response.getImageUrl());
                    showBanner();
                    response.recordImpression(rightSlot);
                    ImageView imageView = (ImageView) rightSlot.findViewById(com.drabedex.module.common.R.id.zmt_item_ad_imageView1);
                    // A null or empty image URL falls back to the bundled banner_bg drawable;
                    // otherwise Glide loads the URL into the slot's image view.
                    if (response.getImageUrl() == null || response.getImageUrl().equals("")) {
                        imageView.setImageResource(com.drabedex.module.common.R.drawable.banner_bg);
                    } else {
                        Glide.with(activity).load(response.getImageUrl()).into(imageView);
                    }
                    rightSlot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            response.handleClick(view);
                        }
                    });
                }
            }

        });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduSecondAd.makeRequest(requestParameters);
    }

    /**
     * Reapplies the container's current layout params unchanged, so the banner keeps the size the
     * previous path left, e.g. 320×50 dp after loadBaiduFeed or showCsjBanner.
     */
    private void showBaiduBanner(String bannerId, String adType) throws Exception {
        bannerContainer.removeAllViews();
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams(); // 取控件当前的布局参数
        bannerContainer.setLayoutParams(rp); // 使设置好的布局参数应用到控件
        View loadAdView = LayoutInflater.from(activity).inflate(com.drabedex.module.common.R.layout.view_banner, null);
        RelativeLayout rel = (RelativeLayout) loadAdView.findViewById(com.drabedex.module.common.R.id.rel_ads);
        ImageView closeBanner = (ImageView) loadAdView.findViewById(com.drabedex.module.common.R.id.iv_close);
        closeBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        bannerContainer.addView(loadAdView);

        // The close icon is not hidden here, unlike the csj paths, which reveal theirs only after
        // a successful load or render.
        loadBaiduBanner(rel, bannerId, adType);
    }

    private void loadBaiduBanner(RelativeLayout rel, String bannerId, String adType) {
        try {
            // adType is passed both as the app secret and as the AdView placement id.
            AdView.setAppSid(activity, bannerId);
            AdView.setAppSec(activity, adType);
            // Destroys any text-feed instance still held in the shared baiduBannerAd field before
            // the AdView replaces the slot's content.
            if (baiduBannerAd != null) {
                baiduBannerAd.destroy();
                baiduBannerAd = null;
            }
            rel.removeAllViews();
            AdView adView = new AdView(activity, adType);
            Log.e("=========", "===============4444====");
            adView.setListener(new AdViewListener() {
                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdShow(JSONObject arg0) {
                    Log.e("=========", "===============5555====");
                    // The banner becomes visible only when the SDK reports the ad shown, and
                    // onAdFailed below hides it again.
                    showBanner();
                }

                @Override
                public void onAdReady(AdView arg0) {
                    Log.w("AdView=====", arg0 + "");
                }

                @Override
                public void onAdFailed(String arg0) {
                    Log.w("AdView=====", "onAdFailed " + arg0);
                    hideBanner();
                }

                @Override
                public void onAdClose(JSONObject arg0) {
                }

                @Override
                public void onAdClick(JSONObject arg0) {
                    Log.w("=========", "" + arg0.toString());
                }
            });
            // The AdView is fixed at 320×50 dp and aligned top-centre.
            LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams((int) AppUtils.dipToPx(activity.getResources(), 320), (int) AppUtils.dipToPx(activity.getResources(), 50));
            rp.gravity = Gravity.TOP | Gravity.CENTER;

            adView.setLayoutParams(rp);
            rel.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///baidu兜底
    private void showBaiduFallback(String bannerId, String adType) {
        Log.e("", "");
        // Runs only when the caller supplied primary views; otherwise nothing is loaded and the
        // banner stays hidden.
        if (primaryViews == null || primaryViews.size() <= 0) {
        } else {
            Log.e("", "");
            loadBaiduFallback(bannerContainer, bannerId, adType);
        }
    }

    ///csj兜底
    private void showCsjFallback(String bannerId, String adType, String adType2, String bannerType) {
        Log.e("", "");
        if (primaryViews == null || primaryViews.size() <= 0) {
        } else {
            Log.e("", "");
            // Forwards the first id and adType2 (the third) to loadCsjFallback along with the
            // container.
            loadCsjFallback(bannerContainer, bannerId, adType2);
        }
    }

    ///百度兜底
    private void loadBaiduFallback(RelativeLayout rl, String tertiarySlotId, String quaternarySlotId) {
        Log.e("", "");
        // The parameter names shadow the tertiarySlotId and quaternarySlotId fields, so the ids in
        // play are the ones loadBannerAd passed, not the fields read in startRefresh.
        loadBaiduFallbackFeed(activity, tertiarySlotId, rl);
    }

    ////只清空容器
    private void loadBaiduFallbackFeed(Context context, String ads_baidu, RelativeLayout rl2) {
        rl2.removeAllViews();
    }

    ////穿山甲兜底
    private void loadCsjFallback(final RelativeLayout bannerContainer, String segues, String anchor_dirAge) {
        Log.e("", "");
        loadCsjFallbackFeed(activity, segues, anchor_dirAge, bannerContainer);
    }

    ///显示穿山甲Banner
    private void showCsjNativeBanner(String bannerId, String adType, String adTypeAlt) {
        // Unlike loadBaiduFeed, this leaves the container size as it is; the left slot loads with
        // adType and the right slot with adTypeAlt.
        bannerContainer.removeAllViews();
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams(); // 取控件当前的布局参数
        bannerContainer.setLayoutParams(rp); // 使设置好的布局参数应用到控件
        View loadAdView = LayoutInflater.from(activity).inflate(com.drabedex.module.common.R.layout.view_native_csj2, null);
        final ImageView closeFia = (ImageView) loadAdView.findViewById(com.drabedex.module.common.R.id.iv_close);
        closeFia.setVisibility(View.GONE);
        closeFia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        bannerContainer.addView(loadAdView);
        RelativeLayout leftSlot = (RelativeLayout) loadAdView.findViewById(com.drabedex.module.common.R.id.rel_left);
        final RelativeLayout rightSlot = (RelativeLayout) loadAdView.findViewById(com.drabedex.module.common.R.id.rel_right);

        //穿山甲
        loadCsjFeed(bannerId, adType, leftSlot);
        // closeFia is handed over so that it appears only once the right-slot ad has loaded.
        loadCsjFeedImage(bannerId, adTypeAlt, closeFia, rightSlot);

    }

    private void loadCsjFeed(String bannerId, String adType, final RelativeLayout rel) {
        // The slot is cleared before the request, so a failed load leaves it empty.
        rel.removeAllViews();
        // Requests one ad with deep links allowed and an accepted express size of 0 dp wide by 50
        // dp high.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adType)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(0, 50)
                .build();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // A new TTAdNative is created for each feed request instead of reusing csjAdNative.
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("", code + "==33==" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() <= 0) {
                    return;
                }
                Log.e("", ads.size() + "==44==");
                // This slot never calls showBanner, so the banner becomes visible only if the
                // right-slot image ad loads.
                renderCsjFeed(rel, ads);
            }
        });
    }

    //穿山甲原生渲染
    private void renderCsjFeed(final RelativeLayout leftSlot, List<TTNativeExpressAd> ads) {
        // Only the first ad is rendered; its view is added to the slot in onRenderSuccess, while a
        // render failure is only logged and leaves the slot empty.
        TTNativeExpressAd ad = ads.get(0);
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("", "");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("", "");
            }

            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("", "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("", "" + width + "==" + height);
                leftSlot.addView(view);
            }
        });
        ad.render();
    }

    //穿山甲原生顶图渲染
    private void loadCsjFeedImage(String bannerId, String adType, final ImageView closeFia, final RelativeLayout rightSlot) {
        rightSlot.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adType)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(0, 50)
                .build();
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("", code + "==33==" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() <= 0) {
                    return;
                }
                Log.e("", ads.size() + "==44==");
                // The close icon and the banner are shown as soon as the ad loads, before
                // rendering completes, so the right slot can be visible but empty for a moment.
                closeFia.setVisibility(View.VISIBLE);
                showBanner();
                renderCsjImageFeed(rightSlot, ads);
            }
        });
    }

    /**
     * Same render flow as renderCsjFeed, adding the rendered view to the right slot.
     */
    private void renderCsjImageFeed(final RelativeLayout rightSlot, List<TTNativeExpressAd> ads) {
        TTNativeExpressAd ad = ads.get(0);
        Log.i("", "=55===getImageMode==" + ad.getImageMode());
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("", "");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("", "");
            }

            @Override
            public void onAdDismiss() {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("", "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("", "" + width + "=11=" + height);
                rightSlot.addView(view);
            }
        });
        ad.render();
    }

    /**
     * Resizes the container to 320×50 dp and hides the close icon until renderCsjBanner reveals it
     * after a successful render.
     */
    private void showCsjBanner(String bannerId, String adType) {
        bannerContainer.removeAllViews();
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams(); // 取控件当前的布局参数
        rp.width = (int) AppUtils.dipToPx(activity.getResources(), 320);
        rp.height = (int) AppUtils.dipToPx(activity.getResources(), 50);
        bannerContainer.setLayoutParams(rp); // 使设置好的布局参数应用到控件
        View loadAdView = LayoutInflater.from(activity).inflate(com.drabedex.module.common.R.layout.view_banner, null);
        RelativeLayout rel = (RelativeLayout) loadAdView.findViewById(com.drabedex.module.common.R.id.rel_ads);
        final ImageView closeBanner = (ImageView) loadAdView.findViewById(com.drabedex.module.common.R.id.iv_close);
        closeBanner.setVisibility(View.GONE);
        closeBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        bannerContainer.addView(loadAdView);
        //穿山甲
        loadCsjBanner(closeBanner, rel, bannerId, adType);
    }

    /**
     * Called with (bannerId, adType), so the adType parameter holds the bannerId and ads_banner
     * holds the placement code id that is actually requested.
     */
    private void loadCsjBanner(final ImageView closeBanner, RelativeLayout rel, String adType, String ads_banner) {
        Log.e("", "===============initCsjBanner====");
        // Remembered so that renderCsjBanner's callback can replace this slot's content.
        this.csjContainer = rel;
        // Destroying the previous express ad before requesting a new one keeps at most one ad held
        // in csjBannerAd.
        if (csjBannerAd != null) {
            csjBannerAd.destroy();
            csjBannerAd = null;
        }

        //设置广告参数
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(ads_banner)
                //请求广告数量
                .setAdCount(1)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(320, 50)
                .build();

        //请求banner模板广告，加载到广告后进行渲染
        csjAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("", "load error : " + code + ", " + message);
                // A load error hides the banner again; an empty result just returns, leaving the
                // banner hidden from the start of loadBannerAd.
                hideBanner();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                csjBannerAd = ads.get(0);
                // Asks the SDK to rotate this ad's creatives every 30000 ms, separately from the
                // refreshTask interval.
                csjBannerAd.setSlideIntervalTime(30 * 1000);
                renderCsjBanner(closeBanner, csjBannerAd);
                // Start time used only by the elapsed-time logs in the render callbacks.
                loadStartTime = System.currentTimeMillis();
            }
        });
    }

    //穿山甲banner渲染
    private void renderCsjBanner(final ImageView closeBanner, TTNativeExpressAd ad) {
        Log.e("", "====0000==");
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e("", "====1111==");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e("", "====2222==");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadStartTime));
                Log.e("", msg + "====3333==" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadStartTime));
                Log.e("", width + "====4444==" + height);
                // Posted to the container's message queue so that the view swap and showBanner run
                // on the UI thread; the old content is removed first, so only the new view
                // remains.
                csjContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        closeBanner.setVisibility(View.VISIBLE);
                        showBanner();
                        csjContainer.removeAllViews();
                        csjContainer.addView(view);
                    }
                });
            }
        });
        //调用render方法后，模板广告开始渲染，渲染结果会在回调中返回
        ad.render();

    }

    ///穿山甲兜底加载（暂无实现）
    private void loadCsjFallbackFeed(Context mContext, String ads_baidu, String ads_baidux, final RelativeLayout rl3) {
    }
}
