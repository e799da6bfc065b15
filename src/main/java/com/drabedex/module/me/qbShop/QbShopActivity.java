/*
 * Shows a shop web page in a WebView. It loads a default address or the one passed as the "url"
 * intent extra, after passing it through HttpRequest.url. The chrome client drives a top progress
 * bar that follows load progress below 80, then animates once to 100; after that, onLoadFinished
 * fills the bar, hides the error view and fades the bar out. A reported load error hides the
 * WebView and runs a simulated two-stage progress that ends in onLoadFinished(false), which shows
 * a tappable error view that reloads the page. Links with the payment scheme and downloads are
 * handed to other apps through ACTION_VIEW intents, and the back key walks the page history before
 * closing.
 */
package com.drabedex.module.me.qbShop;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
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
import android.widget.TextView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.widget.HProgressBarLoading;
import com.drabedex.module.me.R;

public class QbShopActivity extends BaseBackActivity {

    WebView webView;
    HProgressBarLoading progressBar;
    TextView badNetView;
    /**
     * Default page address; initView may replace it with the intent extra before initWebView loads
     * it.
     */
    private String url = "https://h5.shop.example/v2/showcase/homepage?alias=example";
    /**
     * True while the closing animation to 100 runs, so further progress callbacks at 80 or above
     * do not start another one; the animation's finish callback clears it.
     */
    private boolean pageFinishing = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qb_shop;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_qb_shop_title;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // The extra, when given, replaces the default address above.
        if (intent.getStringExtra("url") != null) url = intent.getStringExtra("url");

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (HProgressBarLoading) findViewById(R.id.top_progress);
        badNetView = (TextView) findViewById(R.id.tv_center_badnet);

        // Must run after the three views are found, because the clients it installs use them.
        initWebView();
    }

    @Override
    public void initData() {

    }

    private void initWebView() {
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setAppCacheEnabled(true);
        // Wide viewport with overview mode lays the page out at its own width and scales it to fit
        // the screen.
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(true);
        set.setDisplayZoomControls(false);
        set.setAllowFileAccess(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setLoadsImagesAutomatically(true);

        set.setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress updates are ignored while offline, which leaves the bar to the error
                // path.
                if (!NetworkUtils.isConnected()) {
                    return;
                }
                // A previous fade-out leaves the bar invisible, so a new load shows it again.
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Example: reports of 30 and 60 set the bar directly; the first report of 80 or
                // more starts a 3000 ms animation to 100, and a later report of 100 returns early
                // while that animation runs.
                if (newProgress >= 80) {
                    if (pageFinishing) {
                        return;
                    }
                    progressBar.animateProgress(100, 3000, new HProgressBarLoading.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            onLoadFinished(true);
                            pageFinishing = false;
                        }
                    });
                    pageFinishing = true;
                } else {
                    progressBar.setNormalProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this prefix go to whatever app handles the scheme; returning true
                // stops the WebView from loading the link itself, even when no app can open it.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device can open this link.
                    }
                    return true;
                } else {
                    // Any other link gets the default handling, so the WebView loads it.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors keep the default WebViewClient handling, which cancels the
                // load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Any reported load error switches to the simulated progress and the error view.
                showNetworkError();
            }
        });

        webView.setDownloadListener(new QbDownloadListener());
        webView.loadUrl(HttpRequest.url(url));
    }

    /**
     * Ends a load cycle on both the success and the error path: fills the bar, shows the error
     * view only on failure and fades the bar out. Tapping the error view brings the WebView back
     * and reloads the current page; the listener is set again on each call.
     */
    private void onLoadFinished(boolean isSuccess) {
        progressBar.setNormalProgress(100);
        badNetView.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);
        badNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                badNetView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        fadeOutProgress();
    }

    /**
     * The bar is made invisible when the fade ends because the alpha animation does not keep it
     * transparent afterwards.
     */
    private void fadeOutProgress() {
        AnimationSet set = createFadeAnimation(this);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        progressBar.startAnimation(set);
    }

    private AnimationSet createFadeAnimation(Context context) {
        AnimationSet set = new AnimationSet(context, null);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(1000);
        set.addAnimation(animation);
        return set;
    }

    /**
     * Simulates progress for a failed load: the bar animates to 80 over 3500 ms, then to 100 over
     * another 3500 ms. The error view therefore appears about 7 seconds after the error, while the
     * WebView is hidden at once.
     */
    private void showNetworkError() {
        webView.setVisibility(View.INVISIBLE);
        if (View.INVISIBLE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.animateProgress(80, 3500,
                new HProgressBarLoading.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        progressBar.animateProgress(100, 3500,
                                new HProgressBarLoading.OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        onLoadFinished(false);
                                    }
                                });
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes the page
        // only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            closePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy releases the WebView.
        webView.removeAllViews();
        webView.destroy();
    }

    void closePage() {
        finish();
    }

    /**
     * Downloads are not saved by the WebView; their address is opened by another app through
     * ACTION_VIEW, and nothing happens if no app can open it.
     */
    private class QbDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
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
