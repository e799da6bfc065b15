/*
 * Rotates banner ads from the Baidu and TTAdSdk ad SDKs through one RelativeLayout slot, and shows
 * or hides an image and two lists of side containers around it. A Handler on the constructing
 * thread keeps re-posting refreshTask, which calls initBanner. initBanner hides everything, reads
 * the ad settings from BannerAdsUtil and the ad_jg config, then picks a loader by adState and
 * adMode. Each loader inflates a layout into the slot and requests ads asynchronously, and the SDK
 * success callbacks call showBanner, so the banner shows only after something loaded. startRefresh
 * or show start the chain, pause and stopRefresh end it, and close buttons forward to the optional
 * BannerCloseListener.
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
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.drabedex.module.common.R;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.ConfigManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 横幅广告控制
 */
public class BannerAdController {
    /**
     * Optional; every close button checks it for null before calling onClose, so leaving it unset
     * makes the buttons do nothing.
     */
    private BannerCloseListener closeListener;

    public void setCloseListener(BannerCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface BannerCloseListener {
        void onClose();
    }

    private final String logTag = "====ads2==";
    /**
     * Set true by the constructor and cleared by the first scheduleRefresh, so only the first show
     * loads with no delay.
     */
    private boolean firstLoad = false;
    /**
     * Counts refresh ticks that re-posted themselves; initBanner uses it to pick every Nth tick
     * for the ad_jg Baidu banner, and tick 0 is excluded there.
     */
    int loadCount = 0;
    /**
     * Delay before the next refresh tick. startRefresh, scheduleRefresh and initBanner (from
     * BannerAdsUtil) all overwrite it, and whichever ran last sets the next delay.
     */
    int intervalMillis = 12000;
    int intervalSeconds = 0;
    String baiduAppSid = "";
    String baiduBannerSid = "";
    String qqAdId = "";
    String adId1 = "";
    /**
     * Each controller holds its own activity, image and container lists.
     */
    private Activity activity;
    private ImageView bannerImage;
    private RelativeLayout bannerContainer;
    private List<View> leftContainers;
    private List<View> rightContainers;
    /**
     * Static, so shared by every controller in the process; when false, showBanner hides instead
     * of showing.
     */
    private static boolean bannerEnabled = true;
    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that builds the
     * controller, so that thread must have one, and every refresh tick runs there.
     */
    private Handler handler = new Handler();
    /**
     * One refresh tick. initBanner runs before the re-post, so an interval it takes from
     * BannerAdsUtil already sets the next delay. For channel "8" the task does not re-post itself
     * and loadCount stays put, so each scheduleRefresh or startRefresh yields a single load.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            Log.e(logTag, "" + loadCount + "===============showtime====" + intervalMillis);
            initBanner();
            if (!"8".equals(AppUtils.getChannel())) {
                handler.postDelayed(refreshTask, intervalMillis);
                loadCount++;
            }
        }
    };

    /**
     * Stores the views it drives and sets firstLoad. The TTAdNative used by loadCsjBannerAd is
     * created here once, bound to this activity, and reused for every later banner load.
     */
    public BannerAdController(Activity activity, RelativeLayout bannerContainer, List<View> lContainers, ImageView bannerIMg, List<View> rContainers) {
        this.leftContainers = lContainers;
        this.bannerContainer = bannerContainer;
        this.activity = activity;
        bannerImage = bannerIMg;
        this.rightContainers = rContainers;
        firstLoad = true;
        csjAdNative = AdSdkInitializer.getAdManager().createAdNative(this.activity);
        AdSdkInitializer.getAdManager().requestPermissionIfNecessary(this.activity);
    }

    // 启动自动刷新
    public void startRefresh() {
        Log.e(logTag, "===============2222====");
        // ADS_interval is in seconds with 12 as default, so an unset key gives 12 * 1000 = 12000
        // ms between ticks after the first.
        intervalSeconds = ConfigManager.getInstance().getInt("ADS_interval", 12);
        intervalMillis = intervalSeconds * 1000;
        baiduAppSid = ConfigManager.getInstance().getString("ads_baidu");
        baiduBannerSid = ConfigManager.getInstance().getString("ads_baidux");
        qqAdId = ConfigManager.getInstance().getString("ads_qq");
        adId1 = ConfigManager.getInstance().getString("ads_1");
        // Removing before posting keeps a single refresh chain even if startRefresh is called
        // twice; the first tick runs as soon as the looper reaches it.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    // 停止刷新并清空广告容器
    public void stopRefresh() {
        handler.removeCallbacks(refreshTask);
        hideBanner();
        // Unlike pause, this also empties every side container, so their views are dropped and not
        // only hidden.
        clearAllViews();
    }

    public void show() {
        // The banner shown here is hidden again by initBanner at the next tick and stays hidden
        // until a load succeeds.
        scheduleRefresh();
        showBanner();
    }

    //计划刷新
    private void scheduleRefresh() {
        Log.e(logTag, "===============3333====");
        // A pending refresh, such as one from startRefresh, is replaced so only one chain runs.
        handler.removeCallbacks(refreshTask);
        if (firstLoad) {
            firstLoad = false;
            // Example: construct, then show() posts the tick with 0 ms delay; a later show() waits
            // 60000 ms.
            intervalMillis = 0;
        } else {
            intervalMillis = 60000;
        }
        // For channel "8" the delay is ignored and the tick is posted right away on every call.
        if ("8".equals(AppUtils.getChannel())) {
            handler.post(refreshTask);

        } else {
            handler.postDelayed(refreshTask, intervalMillis);
        }
    }

    // 停止刷新并隐藏（不移除实例）
    public void pause() {
        handler.removeCallbacks(refreshTask);
        hideBanner();
    }

    /**
     * Every entry of both container lists must be a LinearLayout, or this cast throws
     * ClassCastException.
     */
    LinearLayout asLinearLayout(View v) {
        return (LinearLayout) v;
    }

    void clearAllViews() {
        int leftSize = leftContainers.size();
        for (int i = 0; i < leftSize; i++) {
            asLinearLayout(leftContainers.get(i)).removeAllViews();
        }
        int rightSize = rightContainers.size();
        for (int i = 0; i < rightSize; i++) {
            asLinearLayout(rightContainers.get(i)).removeAllViews();
        }
    }

    /**
     * Walks leftContainers by index and uses the same index in rightContainers, so rightContainers
     * must hold at least as many views as leftContainers.
     */
    void setAllVisibility(int visibility) {
        int leftSize = leftContainers.size();
        for (int i = 0; i < leftSize; i++) {
            asLinearLayout(leftContainers.get(i)).setVisibility(visibility);
            asLinearLayout(rightContainers.get(i)).setVisibility(visibility);
        }
    }

    void showBanner() {
        if (bannerEnabled) {
            bannerImage.setVisibility(View.VISIBLE);
            setAllVisibility(View.VISIBLE);
            if (leftContainers.size() > 0) {
                // The first left container gets the same banner_bg_gone color whether the banner
                // is shown or hidden.
                asLinearLayout(leftContainers.get(0)).setBackgroundColor(activity.getResources().getColor(R.color.banner_bg_gone));
            }
        } else {
            hideBanner();
        }
    }

    // 隐藏广告（但保留所有广告实例）
    public void hideBanner() {
        Log.e(logTag, "===============hideBanner====");
        // INVISIBLE rather than GONE keeps the views' space in the layout, so the screen does not
        // reflow when a banner comes and goes.
        bannerImage.setVisibility(View.INVISIBLE);
        setAllVisibility(View.INVISIBLE);
        if (leftContainers.size() > 0) {
            asLinearLayout(leftContainers.get(0)).setBackgroundColor(activity.getResources().getColor(R.color.banner_bg_gone));
        }
    }

    void initBanner() {
        try {
            Log.e(logTag, "===============initBanner====");
            // Everything is hidden first; only a loader's success callback calls showBanner again,
            // so a failed or skipped load leaves the banner hidden.
            hideBanner();
            String adSid = "";
            String adId = "";
            String adId_qq = "";
            String appSid = "";
            String adSlot2 = "";
            int adState = 0;
            int adMode = 0;
            // When BannerAdsUtil says no banner, adState and adMode stay 0, no branch below
            // matches, and nothing loads this tick.
            if (BannerAdsUtil.getInstance().shouldShowBanner()) {
                adSid = BannerAdsUtil.getInstance().bannerId;
                adId = BannerAdsUtil.getInstance().adTypeName;
                adId_qq = BannerAdsUtil.getInstance().adTypeAlt;
                appSid = BannerAdsUtil.getInstance().adSlot;
                adSlot2 = BannerAdsUtil.getInstance().adExtra;
                intervalMillis = BannerAdsUtil.getInstance().interval * 1000;
                adState = BannerAdsUtil.getInstance().adState;
                adMode = BannerAdsUtil.getInstance().adMode;
            }
            // ad_jg 配置：开关,间隔次数
            boolean isJg = false;
            int jgStartIndex = 0;
            // ad_jg holds "flag,period": a nonzero first number turns it on and the second sets
            // the period. Example "1,3": ticks with loadCount 3, 6, 9 load a Baidu banner and
            // return before the usual dispatch. A non-numeric part throws NumberFormatException,
            // caught below, so that tick loads nothing.
            String adJg = ConfigManager.getInstance().getString("ad_jg");
            if (adJg != null && adJg.trim().length() > 0) {
                String adsJg[] = adJg.split(",");
                if (adsJg.length >= 2) {
                    isJg = Integer.parseInt(adsJg[0]) != 0;
                    jgStartIndex = Integer.parseInt(adsJg[1]);
                }
            }

            if (isJg && jgStartIndex > 0) {//配置正确
                if (loadCount != 0 && (loadCount % jgStartIndex == 0)) {
                    loadBaiduBanner("BAIDU_APP_SID", "BAIDU_AD_PLACE_ID");
                    return;
                }
            }
            Log.e(logTag, intervalMillis + "====adType==" + adState + "====adTypeBanner==" + adMode);
            // adState picks the SDK family, and adMode 1 picks the two-slot variant, any other
            // value the single one. Argument order differs per loader: loadBaiduPair gets bannerId
            // as its app sid, then adTypeName and adTypeAlt as the left and right placement ids.
            if (adState == 1) {
                if (adMode == 1)
                    loadBaiduPair(adSid, adId, adId_qq);
                else
                    loadBaiduBanner(adSid, adId);
            } else if (adState == 2) {
                if (adMode == 1)
                    loadCsjNativePair(adSid, adId, adId_qq);
                else
                    loadCsjBanner(adSid, adId);
            } else if (adState == 4) {
                if (adMode == 1)
                    loadCsjExpress(adId, adId_qq, appSid, adSlot2);
                else
                    loadHwBanner(appSid, adSlot2);
            }

        } catch (Exception e) {
            // Any exception from config parsing or a loader is logged and swallowed, so
            // refreshTask still re-posts itself after this call.
            e.printStackTrace();
        }
    }

    private void loadBaiduPair(String appSid, String pid1, String pid2) {
        bannerContainer.removeAllViews();
        // The cast requires bannerContainer to sit in a RelativeLayout. The 320x50 dp size set
        // here stays for later loads that reapply the params unchanged.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
        layoutParams.width = (int) AppUtils.dipToPx(activity.getResources(), 320);
        layoutParams.height = (int) AppUtils.dipToPx(activity.getResources(), 50);
        bannerContainer.setLayoutParams(layoutParams);

        View view = LayoutInflater.from(activity).inflate(R.layout.view_native_baidu2, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        // The pair layout's own close button starts hidden.
        iv_close.setVisibility(View.GONE);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        bannerContainer.addView(view);

        RelativeLayout rel_left = view.findViewById(R.id.rel_left);
        RelativeLayout rel_right = view.findViewById(R.id.rel_right);
        // The left half gets a text native ad and the right half an image native ad, both under
        // the same app sid.
        loadBaiduNative(appSid, pid1, rel_left);
        loadBaiduImageNative(appSid, pid2, rel_right);
    }

    /**
     * Current left-half native request; loadBaiduAdView destroys it as well, so pair and single
     * Baidu loads never leave an old one alive.
     */
    BaiduNative baiduNativeFeed = null;

    private void loadBaiduNative(String appSid, String adSid, RelativeLayout container) {
        com.baidu.mobads.AdView.setAppSid(activity, appSid);
        // The previous request is destroyed before a new one replaces it, so each refresh keeps
        // only the newest.
        if (baiduNativeFeed != null) {
            baiduNativeFeed.destroy();
            baiduNativeFeed = null;
        }
        baiduNativeFeed = new BaiduNative(activity, adSid, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode arg0) {
                Log.w("==========", "onNativeFail reason:" + arg0.name());
            }

            @Override
            public void onNativeLoad(final List<NativeResponse> arg0) {
                if (arg0 != null && arg0.size() > 0) {
                    final NativeResponse nrAd = arg0.get(0);
                    Log.e(logTag, arg0.size() + "==" + nrAd.getImageUrl());
                    showBanner();

                    // 卡片广告曝光
                    nrAd.recordImpression(container);
                    TextView tv_title = container.findViewById(R.id.tv_title);
                    TextView tv_mark = container.findViewById(R.id.tv_mark);
                    String title = nrAd.getTitle();
                    String mark = nrAd.getDesc();
                    // A null or empty title or description leaves the layout's default text in
                    // place.
                    if (title != null && title.length() > 0) {
                        tv_title.setText(nrAd.getTitle());
                    }
                    if (mark != null && mark.length() > 0) {
                        tv_mark.setText(nrAd.getDesc());
                    }
                    //点击卡片的图片区域，进行正常的响应
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            nrAd.handleClick(arg0);
                        }
                    });
                }
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduNativeFeed.makeRequest(requestParameters);

    }

    /**
     * Right-half counterpart of baiduNativeFeed; only loadBaiduImageNative destroys it.
     */
    BaiduNative baiduNativeFeedRight = null;

    private void loadBaiduImageNative(String appSid, String adSid, RelativeLayout container) {
        AdView.setAppSid(activity, appSid);
        if (baiduNativeFeedRight != null) {
            baiduNativeFeedRight.destroy();
            baiduNativeFeedRight = null;
        }
        // This close button is looked up inside the right half; it becomes visible when an ad
        // arrives and is hidden on failure.
        ImageView iv_close = container.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        baiduNativeFeedRight = new BaiduNative(activity, adSid, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode arg0) {
                Log.w("==========", "onNativeFail reason:" + arg0.name());
                iv_close.setVisibility(View.GONE);
            }

            @Override
            public void onNativeLoad(final List<NativeResponse> arg0) {
                if (arg0 != null && arg0.size() > 0) {
                    iv_close.setVisibility(View.VISIBLE);
                    final NativeResponse nrAd = arg0.get(0);
                    Log.e(logTag, arg0.size() + "=22=" + nrAd.getImageUrl());
                    showBanner();

                    // 卡片广告曝光
                    nrAd.recordImpression(container);
                    ImageView imageView = container.findViewById(R.id.zmt_item_ad_imageView1);
                    // With no image URL the stock banner_bg drawable fills the slot; otherwise
                    // Glide loads the URL into it.
                    if (nrAd.getImageUrl() != null && !nrAd.getImageUrl().equals("")) {
                        Glide.with(activity).load(nrAd.getImageUrl()).into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.banner_bg);
                    }
                    //点击卡片的图片区域，进行正常的响应
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            nrAd.handleClick(arg0);
                        }
                    });
                }
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduNativeFeedRight.makeRequest(requestParameters);

    }

    private void loadBaiduBanner(String appSid, String bannerSid) throws Exception {
        bannerContainer.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
        // The current params are reapplied unchanged, so any 320x50 dp size an earlier load set
        // stays in force.
        bannerContainer.setLayoutParams(layoutParams);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_banner, null);
        RelativeLayout rel_ads = view.findViewById(R.id.rel_ads);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        bannerContainer.addView(view);
        loadBaiduAdView(rel_ads, appSid, bannerSid);
    }

    private void loadBaiduAdView(RelativeLayout rel_ads, String appSid, String bannerSid) {
        try {
            // App sid and banner id are set globally on AdView before the view is created.
            AdView.setAppSid(activity, appSid);
            AdView.setAppSec(activity, bannerSid);
            // The left-half native request of an earlier pair load is destroyed, since
            // loadBaiduBanner has just removed that layout.
            if (baiduNativeFeed != null) {
                baiduNativeFeed.destroy();
                baiduNativeFeed = null;
            }
            rel_ads.removeAllViews();
            AdView adView = new AdView(activity, bannerSid);
            Log.e("=========", "===============4444====");
            adView.setListener(new AdViewListener() {

                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdShow(JSONObject arg0) {
                    Log.e("=========", "===============5555====");
                    // Visibility follows the ad: shown when it appears, hidden when loading fails.
                    showBanner();
                }

                @Override
                public void onAdReady(com.baidu.mobads.AdView arg0) {
                    Log.w("AdView=====", "onAdReady " + arg0);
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
                    Log.w("=========", "=====7777=====onAdClick " + arg0.toString());
                }
            });
            // The 320x50 dp size is converted to pixels for this screen through AppUtils.dipToPx.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int) AppUtils.dipToPx(activity.getResources(), 320),
                    (int) AppUtils.dipToPx(activity.getResources(), 50));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            adView.setLayoutParams(layoutParams);
            rel_ads.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHwBanner(String appSid, String adSid) {
        Log.e(logTag, "======hw==");
        // Acts only when leftContainers is non-empty, and then just empties bannerContainer
        // through loadHwBannerInto.
        if (leftContainers != null && leftContainers.size() > 0) {
            Log.e(logTag, "======hw1==");
            loadHwBannerInto(bannerContainer, appSid, adSid);
        }
    }

    private void loadHwBannerInto(RelativeLayout container, String appSid, String adSid) {
        Log.e(logTag, "======hw3==");
        clearContainer(activity, adSid, container);
    }

    /**
     * Ignores context and adSid and only removes all child views.
     */
    private void clearContainer(Context context, String adSid, RelativeLayout container) {
        container.removeAllViews();
    }

    private void loadCsjExpress(String adSid, String adSid2, String appSid, String adSid3) {
        if (leftContainers != null && leftContainers.size() > 0) {
            loadCsjBannerInto(bannerContainer, adSid3, adSid2);
        }
    }

    private void loadCsjBannerInto(RelativeLayout container, String adSid, String appSid) {
        Log.e(logTag, "======hw3==");
        loadEmptyBanner(activity, appSid, adSid, container);
    }

    private void loadEmptyBanner(Context context, String adSid, String appSid, RelativeLayout container) {
    }

    /**
     * Same two-half layout as loadBaiduPair but with TTAdSdk template ads; the container keeps its
     * current size.
     */
    private void loadCsjNativePair(String appSid, String pid1, String pid2) {
        bannerContainer.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
        bannerContainer.setLayoutParams(layoutParams);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_native_csj2, null);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setVisibility(View.GONE);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        bannerContainer.addView(view);
        RelativeLayout rel_left = view.findViewById(R.id.rel_left);
        RelativeLayout rel_right = view.findViewById(R.id.rel_right);

        loadCsjNativeExpress(appSid, pid1, rel_left);
        // The right half also receives the pair's close button, which it reveals once its ad data
        // arrives.
        loadCsjNativeImage(appSid, pid2, iv_close, rel_right);
    }

    private void loadCsjNativeExpress(String appSid, String pid, RelativeLayout container) {
        //原生渲染容器
        container.removeAllViews();
        // A fresh TTAdNative is made for each request here, while loadCsjBannerAd reuses
        // csjAdNative. One ad is asked for, with an accepted template size of 0 by 50 dp.
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(
                new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                        .setCodeId(pid)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(0, 50) //期望模板广告view的size,单位dp
                        .build(), new com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e(logTag, code + "==33==" + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // Empty results are dropped without logging; the left half stays empty and
                        // banner visibility is left to the right half.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        Log.e(logTag, ads.size() + "==44==");

                        renderNativeExpressAd(container, ads);
                    }
                });
    }

    private void renderNativeExpressAd(RelativeLayout container, List<TTNativeExpressAd> ads) {
        // Uses only the first ad; its view is added to the half only in onRenderSuccess, so a
        // failed render leaves the half blank.
        TTNativeExpressAd ad = ads.get(0);
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(android.view.View view, int type) {
                Log.i(logTag, "广告被点击");
            }

            @Override
            public void onAdShow(android.view.View view, int type) {
                Log.i(logTag, "广告展示");
            }

            @Override
            public void onRenderFail(android.view.View view, String msg, int code) {
                Log.i(logTag, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(android.view.View view, float width, float height) {
                Log.i(logTag, "渲染成功" + width + "==" + height);
                container.addView(view);
            }

            @Override
            public void onAdDismiss() {

            }
        });
        ad.render();
    }

    private void loadCsjNativeImage(String appSid, String pid, ImageView iv_close, RelativeLayout container) {
        //原生渲染容器
        container.removeAllViews();
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(
                new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                        .setCodeId(pid)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(0, 50) //期望模板广告view的size,单位dp
                        .build(), new com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e(logTag, code + "==33==" + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        Log.e(logTag, ads.size() + "==44==");
                        // The close button and banner are revealed as soon as ad data arrives,
                        // before rendering, unlike the left half.
                        iv_close.setVisibility(View.VISIBLE);
                        showBanner();
                        renderNativeImageAd(container, ads);
                    }
                });
    }

    private void renderNativeImageAd(RelativeLayout container, List<TTNativeExpressAd> ads) {
        TTNativeExpressAd ad = ads.get(0);
        Log.i(logTag, "=55===getImageMode==" + ad.getImageMode());
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(android.view.View view, int type) {
                Log.i(logTag, "广告被点击");
            }

            @Override
            public void onAdShow(android.view.View view, int type) {
                Log.i(logTag, "广告展示");
            }

            @Override
            public void onRenderFail(android.view.View view, String msg, int code) {
                Log.i(logTag, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(android.view.View view, float width, float height) {
                Log.i(logTag, "渲染成功" + width + "=11=" + height);
                container.addView(view);
            }

            @Override
            public void onAdDismiss() {

            }
        });
        ad.render();
    }

    /**
     * Single-slot TTAdSdk banner in the same view_banner layout as loadBaiduBanner, sized 320x50
     * dp, with the close button hidden until rendering succeeds.
     */
    private void loadCsjBanner(String appSid, String pid) {
        bannerContainer.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
        layoutParams.width = (int) AppUtils.dipToPx(activity.getResources(), 320);
        layoutParams.height = (int) AppUtils.dipToPx(activity.getResources(), 50);
        bannerContainer.setLayoutParams(layoutParams);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_banner, null);
        RelativeLayout rel_ads = view.findViewById(R.id.rel_ads);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setVisibility(View.GONE);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        bannerContainer.addView(view);
        loadCsjBannerAd(iv_close, rel_ads, appSid, pid);
    }

    /**
     * Slot of the latest loadCsjBannerAd call; render callbacks write into whatever it holds when
     * they run.
     */
    private RelativeLayout csjContainer;
    private TTNativeExpressAd csjBannerAd;
    /**
     * Time of the last successful load, used only to log how long rendering took.
     */
    private long csjLoadTime = 0;
    private TTAdNative csjAdNative;

    private void loadCsjBannerAd(ImageView iv_close, RelativeLayout rel_ads, String appSid, String pid) {
        Log.e(logTag, "===============initCsjBanner====");
        csjContainer = rel_ads;
        // Only one banner ad is kept alive; the old one is destroyed before a new request.
        if (csjBannerAd != null) {
            csjBannerAd.destroy();
            csjBannerAd = null;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(pid)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 50)
                .build();
        // Errors hide the banner; an empty result returns without changes, so the hidden state
        // from initBanner stays.
        csjAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(logTag, "load error : " + code + ", " + message);
                hideBanner();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                csjBannerAd = ads.get(0);
                // 30 * 1000 = 30000 ms is the ad's own rotation interval inside the slot.
                csjBannerAd.setSlideIntervalTime(30 * 1000);
                renderCsjBanner(iv_close, csjBannerAd);
                csjLoadTime = System.currentTimeMillis();
            }
        });
    }

    private void renderCsjBanner(ImageView iv_close, TTNativeExpressAd ad) {
        Log.e(logTag, "====0000==");
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(android.view.View view, int type) {
                Log.e(logTag, "====1111==");
            }

            @Override
            public void onAdShow(android.view.View view, int type) {
                Log.e(logTag, "====2222==");
            }

            @Override
            public void onRenderFail(android.view.View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - csjLoadTime));
                Log.e(logTag, msg + "====3333==" + code);
            }

            @Override
            public void onRenderSuccess(final android.view.View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - csjLoadTime));
                Log.e(logTag, width + "====4444==" + height);
                // Posting to csjContainer runs the view changes on its UI thread after this
                // callback returns; removeAllViews first keeps exactly one ad view in the slot.
                csjContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_close.setVisibility(View.VISIBLE);
                        showBanner();
                        csjContainer.removeAllViews();
                        csjContainer.addView(view);
                    }
                });
            }
        });
        ad.render();
    }

}
