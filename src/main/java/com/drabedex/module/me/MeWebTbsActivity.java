/*
 * Shows a web page whose address and toolbar title come from the launching intent, with a custom
 * top progress bar and a retry panel for failed loads. initView injects the extras and schedules
 * initWebView one second later; initWebView configures the WebView, installs its clients and
 * starts the load. The chrome client drives the progress bar, and once loading passes 80 percent
 * it animates the bar to full and fades it out. Lost connectivity or load errors go through
 * showNetworkError to the retry panel. Payment-scheme links and downloads are handed to other
 * apps, and the back key walks the page history before closing.
 */
package com.drabedex.module.me;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.widget.HProgressBarLoading;

public class MeWebTbsActivity extends BaseBackActivity {

    /**
     * Filled from the "loadURL" and "title" extras by ARouter injection in initView.
     */
    String url = "";
    String title = "";

    WebView webView;
    HProgressBarLoading progressBar;
    LinearLayout msgLayout;
    Button resetButton;
    TextView badNetText;
    ImageView openUrlIcon;


    /**
     * Set while the final progress animation runs, so repeated progress callbacks at or above 80
     * do not start it again; cleared in that animation's finish callback.
     */
    private boolean loadFinishing = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_me_web_tbs;
    }
    @Override
    protected int getTitleResId() {
        return R.string.me_web_title;
    }
    @Override
    public void initView() {
        Log.e("======configViews==","=====configViews===="+url);
        // Injection runs before the title is applied and before the delayed load reads url.
        ARouter.getInstance().inject(this);
        webView = (WebView) findViewById(R.id.webView);
        openUrlIcon=(ImageView) findViewById(R.id.iv_web);
        progressBar = (HProgressBarLoading) findViewById(R.id.top_progress);
        msgLayout = (LinearLayout) findViewById(R.id.lin_msg);
        resetButton = (Button) findViewById(R.id.btn_reset);
        badNetText = (TextView) findViewById(R.id.tv_center_badnet);

        setToolbarTitle(title);
        // The WebView is configured and loaded only after one second. onDestroy removes this
        // pending callback so it cannot run after the view is destroyed.
        handler.postDelayed(reloadRunnable,1000);
    }

    @Override
    public void initData() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    msgLayout.setVisibility(View.INVISIBLE);
                    badNetText.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    // Retry restores the hidden WebView and reloads the current page.
                    webView.reload();

            }
        });
        openUrlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same address in whichever app handles ACTION_VIEW for it.
                if(url!=null){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    Handler handler=new Handler();
    Runnable reloadRunnable=new Runnable() {
        @Override
        public void run() {
            initWebView();
        }
    };

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                final boolean isNet=NetworkUtils.isNetConnected();
                Log.e("====isNet==","======isNet=="+isNet);
                // Both network checks must pass; otherwise every progress update goes to the error
                // flow. Example: reports of 30, 85 and 100 set the bar to 30, then start one 3000
                // ms animation to 100, and the 100 report returns early.
                if (NetworkUtils.isNetworkAvailable() && isNet) {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(progressBar.VISIBLE);
                    }
                    if (newProgress >= 80) {
                        if (loadFinishing) return;
                        progressBar.animateProgress(100, 3000L, new HProgressBarLoading.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                showLoadResult(true);
                                loadFinishing = false;
                            }
                        });
                        loadFinishing = true;
                    } else {
                        progressBar.setNormalProgress(newProgress);
                    }
                } else {
                    showNetworkError();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String weixinPayUrl = url;

                // Links with this payment scheme are sent to an external app and never loaded in
                // the WebView. If no app handles them, the failure is only logged, and true is
                // returned in both cases.
                if (weixinPayUrl.startsWith("weixin://wap/pay?")) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(weixinPayUrl));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("====weixinPay==", "no activity for " + weixinPayUrl, e);
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showNetworkError();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's own title replaces the injected one when it is not empty.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    setToolbarTitle(title);
                }
            }
        });
        Log.e("======loadURL==","====="+url);
        webView.setDownloadListener(new WebDownloadListener());
        // The address is passed through HttpRequest.url before loading.
        webView.loadUrl(HttpRequest.url(url));
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page history first. With no history, the activity finishes
            // and the key still goes to the superclass.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending load and destroys the WebView along with the activity.
        handler.removeCallbacks(reloadRunnable);
        webView.removeAllViews();
        webView.destroy();
    }

    void closeActivity() {
        finish();
    }

    private void showLoadResult(boolean isSuccess) {
        progressBar.setNormalProgress(100);
        // On success, the error text and panel are hidden. On failure, both are shown, and tapping
        // the text reloads the page the same way the retry button does.
        badNetText.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);
        msgLayout.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);
        badNetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgLayout.setVisibility(View.INVISIBLE);
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        startFadeOut();
    }

    private void startFadeOut() {
        AnimationSet fadeAnimSet = createFadeAnimation(context);
        fadeAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An alpha animation changes only how the bar is drawn, so the bar is made
                // invisible when the fade ends to keep it hidden.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        progressBar.startAnimation(fadeAnimSet);
    }

    private AnimationSet createFadeAnimation(Context context){
        AnimationSet animationSet = new AnimationSet(context, null);
        // Fades from fully opaque to fully transparent over 1000 ms.
        AlphaAnimation fadeAnim = new AlphaAnimation(1, 0);
        fadeAnim.setDuration(1000);
        animationSet.addAnimation(fadeAnim);
        return animationSet;
    }

    private void showNetworkError() {
        webView.setVisibility(View.INVISIBLE);
        if (View.INVISIBLE == progressBar.getVisibility()) {
            progressBar.setVisibility(progressBar.VISIBLE);
        }

        // Plays a simulated progress run before showing the error panel: to 80 over 3500 ms, then
        // to 100 over another 3500 ms, about seven seconds in all.
        progressBar.animateProgress(80, 3500L, new HProgressBarLoading.OnFinishListener() {
            @Override
            public void onFinish() {
                progressBar.animateProgress(100, 3500L, new HProgressBarLoading.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        showLoadResult(false);
                    }
                });
            }
        });
    }
    private class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled in the WebView; they are passed to whichever app views the
            // link.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device can open this link.
            }
        }
    }
}
