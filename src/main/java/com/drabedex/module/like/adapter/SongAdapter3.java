/*
 * Binds a list of SongEntity rows in which some entries are ad slots. Ordinary rows get a cover, a
 * numbered title and a download icon; ad rows get a banner or native ad from one of several SDKs.
 * bindItem routes each row by getSongAd: an ad row is stored in the shared bannerView field and
 * showAdRunnable is posted on the handler. That runnable reads BannerAdsUtil's config and calls
 * one show or load method for that view. The Csj and Baidu banner paths inflate view_banner into
 * the row's rl_play container and wire its close icon, then request an ad and attach it later in
 * the SDK callback.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SongAdapter3 extends BaseAdapter2<SongEntity> {

    /**
     * Songs taken out of the list, keyed by the index they are put back at; restoreRunnable reads
     * this map and removes one key per run.
     */
    private HashMap<Integer, SongEntity> removedSongs = new HashMap<>();
    /**
     * The convertView of the most recently bound ad row. showAdRunnable always works on this
     * single view, so if several ad rows bind in one pass only the last one gets an ad.
     */
    private View bannerView = null;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter; both runnables run there after the current binding work returns.
     */
    private Handler handler = new Handler();
    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is shown until bindItem has set bannerView, or while banners are turned off
            // in BannerAdsUtil.
            if (bannerView != null) {
                if (BannerAdsUtil.getInstance().isBannerEnabled()) {
                    // parseAdConfig picks the SDK branch below, and adState picks between the two
                    // calls inside each branch. In the Baidu calls adLink is the app ID and
                    // adLinkBackup the ad code ID; the Csj calls send only adLinkBackup as the
                    // code ID.
                    int type = BannerAdsUtil.getInstance().parseAdConfig();
                    int adType = BannerAdsUtil.getInstance().adState;
                    Log.e(logTag,"====type=="+type+"====adType=="+adType);
                    String adLink = BannerAdsUtil.getInstance().adLink;
                    String adLink2 = BannerAdsUtil.getInstance().adLinkBackup;
                    if (type == 2) {//pps
                        if (adType == 1) {
                            hidePpsAds(context,adLink2,bannerView);
                        } else {
                            clearPpsLayout(context,adLink2,bannerView);
                        }
                    } else if (type == 1) {//穿山甲
                        if (adType == 1) {
                            showCsjNative((RelativeLayout) bannerView.findViewById(R.id.rl_play),adLink,adLink2);
                        } else {
                            showCsjBanner((RelativeLayout) bannerView.findViewById(R.id.rl_play),adLink,adLink2);
                        }
                    } else if (type == 3) {//腾讯
                    } else {//百度
                        if (adType == 1) {
                            loadBaiduNative(context,bannerView, adLink,adLink2);
                        } else {
                            showBaiduBanner((RelativeLayout) bannerView.findViewById(R.id.rl_play), adLink,adLink2);
                        }
                    }
                }
            }
        }
    };
    // 把之前移除的歌曲放回列表
    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            // These three end up holding the last match: break only leaves the inner loop, so the
            // outer loop keeps scanning data and a later match overwrites an earlier one.
            boolean found = false;
            int index = 0;
            SongEntity songEntity = null;
            for (SongEntity song : data) {
                for (int i : removedSongs.keySet()) {
                    SongEntity entity=removedSongs.get(i);
                    // Entries match by conid against the songs now in data; with an empty data
                    // list or an empty removedSongs nothing is found and the list is left alone.
                    if(entity.getConid()==song.getConid()){
                        index = i;
                        songEntity = entity;
                        found = true;
                        break;
                    }
                }
            }

            if (found) {
                // Reinserts at the stored key, which must lie between 0 and data.size() or
                // List.add throws IndexOutOfBoundsException. Only one entry is restored per run,
                // and it is then dropped from removedSongs.
                data.add(index,songEntity);
                removedSongs.remove(index);
                notifyDataSetChanged();
            }
        }
    };

    final String logTag = "====tag==";
    /**
     * Set when a Csj banner finishes loading; the render callbacks log the elapsed milliseconds
     * since this time.
     */
    private long lastAdLoadTime = 0;
    private Activity activity;
    /**
     * Receives taps on a song row's download icon; while it is null those taps do nothing.
     */
    private AdClickListener<SongEntity> adClickListener;

    private List<Object> adViews = new ArrayList<>();//广告池
    private int lastIndex = -1;

    /**
     * Called with the tapped view, the adapter position and the item bound at that position.
     */
    public interface AdClickListener<T> {
        void onItemClick(View view, int position, T data);
    }

    /**
     * The restore pass is posted 100 ms later, so it runs on the handler's thread after the
     * constructor has returned.
     */
    public SongAdapter3(Context context, Activity activity, List<SongEntity> data, int... viewType) {
        super(context, data, viewType);
        this.activity = activity;
        adViews.clear();
        handler.postDelayed(restoreRunnable, 100);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, final SongEntity item) {
        super.bindItem(holder, position, item);
        if (item != null) {
            // Any songAd other than -1 marks an ad row. The pending showAdRunnable is cancelled
            // before reposting, so a burst of binds collapses into one run for the latest ad row.
            if (item.getSongAd() != -1) {
                handler.removeCallbacks(showAdRunnable);
                bannerView = holder.getConvertView();
                // Stores the adapter position as the view's tag.
                bannerView.setTag(position);
                handler.post(showAdRunnable);
            } else {
                ImageView imageView = (ImageView) holder.getView(R.id.good_iv);
                // A null or empty cover URL sets the placeholder drawable directly instead of
                // going through the image loader.
                if (item.getPic_s() != null && !item.getPic_s().equals("")) {
                    holder.setImageUrl(R.id.good_iv, item.getPic_s(), R.drawable.bg_qinbaoerge_placeholder);//封面
                } else {
                    imageView.setImageResource(R.drawable.bg_qinbaoerge_placeholder);
                }
                // getBh() + 1 is integer addition done before string concatenation, so a bh of 4
                // shows as "5. Title".
                holder.setText(R.id.title_tv, item.getBh() + 1 + ". " + item.getTitle());
                // Either condition shows the done icon and clears the listener, so a recycled row
                // does not keep a download handler from an earlier item.
                if (item.getStatus() == 7 || item.getIsDowm() == 2) {
                    holder.setImageResource(R.id.down_song, R.drawable.down_song_ok);
                    ((View) holder.getView(R.id.down_song)).setOnClickListener(null);
                } else {
                    holder.setImageResource(R.id.down_song, R.drawable.down_song);
                    // position and item are captured at bind time, so the listener reports the row
                    // as it was bound.
                    holder.setOnClickListener(R.id.down_song, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adClickListener != null) {
                                adClickListener.onItemClick(v, position, item);
                            }
                        }
                    });
                }
            }

        }

    }

    public void setAdClickListener(AdClickListener<SongEntity> listener) {
        adClickListener = listener;
    }

    @Override
    public int getViewType(int position, SongEntity data) {
        int songAd = data.getSongAd();
        if (songAd >= 0) {
            int ads = songAd + 1;//设计中的类型需要+1
            return ads;
        } else {
            return 0;//普通无广告列表
        }
    }

    /**
     * 穿山甲渲染
     */
    private void showCsjBanner(RelativeLayout container, String adLink,String adLinkBackup) {
        Log.e(logTag, adLink+"==showCsjBanner=="+adLinkBackup);
        // Removes any ad left from an earlier bind of this recycled row before the new frame is
        // added.
        container.removeAllViews();
        //修改容器边距为0 并高度为自适应
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // The cast above requires rl_play's parent to be a LinearLayout, otherwise it throws
        // ClassCastException. Zero margins and wrap-content height make the container collapse
        // around the ad.
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        container.setLayoutParams(params);
        //只需要加载banner 容器,把banner添加写相应的广告容器中即可
        View topView = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        // view_banner supplies the frame: rel_ads receives the ad view and iv_close is the close
        // icon.
        RelativeLayout adsLayout = topView.findViewById(R.id.rel_ads);
        ImageView closeView = topView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user is routed to the remove-ads screen. Otherwise, on channel "8"
                // the ad is simply removed from this row; on any other channel a toast is shown
                // and the login screen opens with loginType 1.
                if (HomeFragment.isLogin) {
                    ARouter.getInstance()
                            .build("/me/removeads")
                            .navigation();
                } else {
                    if ("8".equals(ChannelUtils2.getChannel(context))) {
                        container.removeAllViews();
                    } else {
                        ToastUtils.showShort("请先登录...");
                        ARouter.getInstance().build("/userCenter/login")
                                .withInt("loginType", 1)
                                .navigation(context);
                    }
                }

            }
        });
        container.addView(topView);
        // The frame is attached before the request, so a loaded ad appears inside it, while a
        // failed load lets loadCsjBanner empty the container.
        loadCsjBanner(container, adsLayout,adLink,adLinkBackup);
    }

    private void loadCsjBanner(RelativeLayout container, RelativeLayout adsLayout, String adLink, String adLinkBackup) {
        Log.e(logTag, "===============initCsjBanner====");
        try {
            // Uses the manager from AdSdkInitializer; any exception during setup or the request
            // call is caught and only printed, leaving the empty frame in place.
            TTAdNative mTTAdNative = AdSdkInitializer.getAdManager().createAdNative(context);
            // Screen width minus 30 dp, in dp. For example, a 1080 px screen at density 3 gives
            // 360 − 30 = 330.
            float expressWidth = AppUtils.getScreenWidth(context) / context.getResources().getDisplayMetrics().density - 30;

            // Only adLinkBackup is sent as the code ID; adLink appears in this path only in the
            // log line of showCsjBanner.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adLinkBackup)
                    .setAdCount(1) //请求广告数量为1
                    .setExpressViewAcceptedSize(expressWidth, 0) //期望模板广告view的size,单位dp
                    .build();
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e(logTag, "load error : " + code + ", " + message);
                    // Both layouts are emptied so a failed request leaves neither a close icon nor
                    // an empty frame in the row.
                    adsLayout.removeAllViews();
                    container.removeAllViews();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list returns without touching the views, so the frame with
                    // its close icon stays in the row.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    TTNativeExpressAd mTTAd = ads.get(0);
                    // Sets the banner's slide interval to 30 * 1000 = 30000 ms.
                    mTTAd.setSlideIntervalTime(30 * 1000);
                    renderCsjBanner(adsLayout, mTTAd);
                    lastAdLoadTime = System.currentTimeMillis();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers callbacks and starts rendering; the rendered view is added only in
     * onRenderSuccess, after clearing the container so repeated renders do not stack.
     */
    private void renderCsjBanner(RelativeLayout container, TTNativeExpressAd ad) {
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
                // Logs how long after lastAdLoadTime the render failed; the container is left as
                // it was.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - lastAdLoadTime));
                Log.e(logTag, msg + "====3333==" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - lastAdLoadTime));
                Log.e(logTag, width + "====4444==" + height);
                container.removeAllViews();
                container.addView(view);
            }
        });
        //调用render开始渲染广告
        ad.render();
    }



    /**
     * 穿山甲
     */
    private void showCsjNative(RelativeLayout container, String adLink, String adLinkBackup) {
        Log.e(logTag, adLink+"==showCsjNative=="+adLinkBackup);
        container.removeAllViews();
        //修改容器边距,底部留出间距
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        // Unlike the banner path, the height is left as it was and a 17 dp bottom margin,
        // converted to pixels by AppUtils.dipToPx, is kept below the ad.
        params.bottomMargin = (int) AppUtils.dipToPx(context.getResources(), 17);

        container.setLayoutParams(params);
        //只需要加载banner 容器,把banner添加写相应的广告容器中即可
        View topView = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        RelativeLayout adsLayout = topView.findViewById(R.id.rel_ads);
        ImageView closeView = topView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeFragment.isLogin) {
                    ARouter.getInstance()
                            .build("/me/removeads")
                            .navigation();
                } else {
                    if ("8".equals(ChannelUtils2.getChannel(context))) {
                        container.removeAllViews();
                    } else {
                        ToastUtils.showShort("请先登录...");
                        ARouter.getInstance().build("/userCenter/login")
                                .withInt("loginType", 1)
                                .navigation(context);
                    }
                }
            }
        });
        container.addView(topView);
        loadCsjNative(container, adsLayout,adLink,adLinkBackup);
    }

    private void loadCsjNative(RelativeLayout container, RelativeLayout adsLayout, String adLink, String adLinkBackup) {
        // Emptied before the request because renderCsjNative adds its view without clearing.
        adsLayout.removeAllViews();

        // Same width rule as the banner path: screen width in dp minus 30.
        float expressWidth = AppUtils.getScreenWidth(context) / context.getResources().getDisplayMetrics().density - 30;
        // Takes the ad manager from TTAdSdk directly, where loadCsjBanner goes through
        // AdSdkInitializer.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adLinkBackup)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, 0)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(logTag, "load error : " + i + ", " + s);
                adsLayout.removeAllViews();
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only a non-empty list reaches renderCsjNative, which relies on that by taking
                // element 0.
                if (list != null && list.size() > 0) {
                    Log.e(logTag, list.size() + "==44==");
                    renderCsjNative(adsLayout, list);
                }
            }
        });
    }

    /**
     * Only the first ad is rendered; any further ads in the list are ignored.
     */
    private void renderCsjNative(RelativeLayout container, List<TTNativeExpressAd> ads) {
        // 获取第一个广告的对象
        TTNativeExpressAd ad = ads.get(0);
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
            }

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
                // Added without clearing; loadCsjNative has already emptied this layout before the
                // request.
                container.addView(view);
            }
        });
        //调用render开始渲染广告
        ad.render();
    }
    /********************************百度联盟渲染***********************************/

    /**
     * @param container 父布局
     * @param adLink    百度应用ID
     */
    private void showBaiduBanner(RelativeLayout container, String adLink, String adLinkBackup) {
        Log.e(logTag, adLink+"==showBaiduBanner=="+adLinkBackup);
        container.removeAllViews();
        //修改容器高度为自适应并设置底部边距
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Only the height and a 7 dp bottom margin change; the other margins keep their layout
        // values, unlike the Csj paths, which zero them.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.bottomMargin = (int) AppUtils.dipToPx(context.getResources(), 7);

        container.setLayoutParams(params);
        View topView = LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        RelativeLayout adsLayout = topView.findViewById(R.id.rel_ads);
        ImageView closeView = topView.findViewById(R.id.iv_close);
        // The close icon stays hidden until onAdShow makes it visible, so a frame with no ad shows
        // no close icon.
        closeView.setVisibility(View.GONE);
        container.addView(topView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeFragment.isLogin) {
                    ARouter.getInstance()
                            .build("/me/removeads")
                            .navigation();
                } else {
                    if ("8".equals(ChannelUtils2.getChannel(context))) {
                        container.removeAllViews();
                    } else {
                        ToastUtils.showShort("请先登录...");
                        ARouter.getInstance().build("/userCenter/login")
                                .withInt("loginType", 1)
                                .navigation(context);
                    }
                }
            }
        });

        try {
            // adLink is registered as the app ID and adLinkBackup is the ad place ID; setup errors
            // are caught and printed, leaving the frame without an ad.
            AdView.setAppSid(context, adLink);
            //百度代码位ID
            AdView adView = new AdView(context, adLinkBackup);
            //接口回调监听
            adView.setListener(new AdViewListener() {
                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdShow(JSONObject json) {
                    Log.w("AdView=====", "onAdShow " + json.toString());
                    closeView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdReady(AdView adView) {
                    Log.w("AdView=====", "onAdReady " + adView);
                }

                @Override
                public void onAdFailed(String reason) {
                    // A failure is only logged; the frame stays in the row with its close icon
                    // hidden.
                    Log.w("AdView=====", "onAdFailed " + reason);
                }

                @Override
                public void onAdClick(JSONObject json) {
                    Log.w(logTag, "=====7777=====onAdClick " + json.toString());
                }

                @Override
                public void onAdClose(JSONObject arg0) {

                }
            });
            // The AdView is attached to rel_ads at once, before any listener callback has run.
            adsLayout.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 百度联盟
     */
    BaiduNative baiduNative = null;
    private String testAdId = "YOUR_BAIDU_TEST_AD_ID";

    /**
     * Fills the ad row view itself, not rl_play, from a Baidu native response, reusing the row's
     * title_tv, good_iv and two logo views.
     */
    private void loadBaiduNative(Context context, View holder, String adLink, String adLink2) {
        AdView.setAppSid(context, adLink);

        // Destroys the earlier request object, so the adapter holds at most one native request at
        // a time.
        if (baiduNative != null) {
            baiduNative.destroy();
            baiduNative = null;
        }
        final View itemView = holder;
        // Built with AppUtils.getContext(), while the image loads below use the context parameter.
        baiduNative = new BaiduNative(AppUtils.getContext(), adLink2,
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        Log.w("==========", "onNativeFail reason:" + errorCode.name());
                    }

                    @Override
                    public void onNativeLoad(List<NativeResponse> nativeResponseList) {
                        if (nativeResponseList != null && nativeResponseList.size() > 0) {
                            final NativeResponse nativeResponse = nativeResponseList.get(0);
                            // Registers the row view for interaction tracking before its contents
                            // are filled in.
                            nativeResponse.registerViewForInteraction(itemView, new NativeResponse.AdInteractionListener() {
                                @Override
                                public void onADExposureFailed(int i) {
                                    Log.e(logTag, "BaiduNative.onADExposureFailed, errorCode:" + i);
                                }

                                @Override
                                public void onADExposed() {
                                }

                                @Override
                                public void onADStatusChanged() {
                                }

                                @Override
                                public void onAdClick() {
                                }

                                @Override
                                public void onAdUnionClick() {
                                }
                            });

                            TextView textView = (TextView) itemView.findViewById(R.id.title_tv);
                            ImageView imageView = (ImageView) itemView.findViewById(R.id.good_iv);
                            ImageView baiduLogo = (ImageView) itemView.findViewById(R.id.iv_baidulogo);
                            ImageView adLogo = (ImageView) itemView.findViewById(R.id.iv_adlogo);
                            ImageLoader.load(context, nativeResponse.getBaiduLogoUrl(), baiduLogo);
                            ImageLoader.load(context, nativeResponse.getAdLogoUrl(), adLogo);
                            textView.setText(nativeResponse.getTitle());
                            // A null or empty image URL falls back to the banner_bg drawable.
                            if(nativeResponse.getImageUrl() != null && !nativeResponse.getImageUrl().equals("")) {
                                ImageLoader.load(context, nativeResponse.getImageUrl(), imageView);
                            }else{
                                imageView.setImageResource(R.drawable.banner_bg);
                            }
                            // A tap anywhere on the row is forwarded to the response's
                            // handleClick.
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    nativeResponse.handleClick(v);
                                }
                            });
                        }
                    }

                });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        // The request completes later: the row keeps its bound contents until onNativeLoad runs,
        // and keeps them if onNativeFail is called instead.
        baiduNative.makeRequest(requestParameters);
    }


    private void clearPpsLayout(Context context, String auid,View holder) {
        // Empties pps_root_layout inside the given row view.
        RelativeLayout rl_ads = holder.findViewById(R.id.pps_root_layout);
        rl_ads.removeAllViews();
    }

    /**
     * Empties the ad pool and redraws every row, which rebinds ad rows and posts showAdRunnable
     * again.
     */
    public void clearAdViews(){
        adViews.clear();
        notifyDataSetChanged();
    }

    private void hidePpsAds(Context context, String auid,View holder) {

    }

    public void release() {
    }
}
