/*
 * Shows one URL in a WebView with a custom top progress bar and an error panel. initView injects
 * the routed title and URL, then schedules the load one second later; loadWebContent configures
 * the WebView and cookies, installs its clients and loads the URL. Page progress drives the bar,
 * while a lost network or a load error runs a staged animation that ends in the error panel. The
 * reset button or the error text reloads the page. Back steps through web history before closing,
 * and onDestroy cancels the pending load and destroys the WebView.
 */
package com.drabedex.module.me;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.widget.HProgressBarLoading;

/**
 * web浏览器
 */
public class MeWebActivity extends BaseBackActivity {
    /**
     * Filled by ARouter injection from the loadURL and title extras; the empty defaults apply only
     * until inject runs.
     */
    String loadUrl = "", pageTitle = "";

    /**
     * Set when the 80-to-100 animation starts and cleared when it ends, so repeated progress
     * callbacks at 80 or above start that animation only once per load.
     */
    private boolean progressDone = false;


    WebView webView;
    HProgressBarLoading progressBar;
    LinearLayout msgLayout;
    Button resetButton;
    TextView badNetText;
    Handler handler = new Handler();


    @Override
    public int getLayoutId() {
        return R.layout.activity_me_web;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_web_title;
    }

    @Override
    public void initView() {
        Log.e("======configViews==", "=====configViews====");
        // Must come before setToolbarTitle, otherwise pageTitle would still hold its empty
        // default.
        ARouter.getInstance().inject(this);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.top_progress);
        msgLayout = findViewById(R.id.lin_msg);
        resetButton = findViewById(R.id.btn_reset);
        badNetText = findViewById(R.id.tv_center_badnet);
        setToolbarTitle(pageTitle);
        // The load runs one second later on the main thread. onDestroy removes this callback so it
        // cannot run after the WebView is destroyed.
        handler.postDelayed(loadRunnable, 1000);
    }

    @Override
    public void initData() {
        // Hides the error panel and shows the WebView again before reloading, undoing what
        // showNetError and showLoadResult(false) set.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgLayout.setVisibility(View.INVISIBLE);
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadWebContent();
        }
    };

    private void loadWebContent() {
        WebSettings webSettings = webView.getSettings();
        // 开启DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Android 5.0 and later this lets HTTPS pages load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        // 允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted per WebView, and this call exists only from Android
            // 5.0 on.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        webView.setWebChromeClient(new WebChromeClient() {
            //设置网页加载进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Each progress update rechecks the network. If either check fails, the error
                // sequence starts, even in the middle of a load.
                boolean isNet = NetworkUtils.isNetworkConnected();
                Log.e("====isNet==", "======isNet==" + isNet);
                if (NetworkUtils.isNetworkAvailable() && isNet) {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // Below 80 the bar follows the real progress; from 80 it animates to 100 over
                    // 3000 ms. For example, callbacks of 40, 85 and 100 give
                    // setNormalProgress(40), then one animation, then an early return while
                    // progressDone is true.
                    if (newProgress >= 80) {
                        if (progressDone) {
                            return;
                        }
                        // 进度达到80后用自定义动画把progressbar补到100
                        progressBar.animateProgress(100, 3000, new HProgressBarLoading.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                showLoadResult(true);
                                progressDone = false;
                            }
                        });
                        progressDone = true;
                    } else {
                        progressBar.setNormalProgress(newProgress);
                    }
                } else {
                    showNetError();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String url_ = url;
                // URLs with this payment scheme are handed to an outside app through ACTION_VIEW.
                // Returning true keeps the WebView from loading them, and when no app can handle
                // them only a log line is written.
                if (url_.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url_);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("======payIntent==", "=====no handler for " + url_);
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load is cancelled on any certificate error, so such pages are not shown.
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error reported here starts the same sequence as a lost network.
                showNetError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // The page title replaces the toolbar title unless it is empty or contains the
                // literal host fragment; in those cases the routed title stays.
                if (!TextUtils.isEmpty(title) && !title.contains("webhost.example")) {
                    setToolbarTitle(title);
                }
            }
        });
        Log.e("======loadURL==", "=====" + loadUrl);
        webView.setDownloadListener(new DownloadStarter());
        webView.loadUrl(HttpRequest.url(loadUrl));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history. On the first page the activity is finished, and the
        // key event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键,形参keyCode是按键码值
            if (webView.canGoBack()) {//当webview不是处于第一页面时，返回上一个页面
                webView.goBack();//返回上个页面
                return true;
            } else {
                closeActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending load is removed before the WebView is destroyed, so loadWebContent never
        // touches a destroyed view.
        handler.removeCallbacks(loadRunnable);
        webView.removeAllViews();
        webView.destroy();
    }

    void closeActivity() {
        finish();
    }

    /**
     * valid true hides both error views and false shows them. In both cases the bar is set to 100
     * and then faded out, and tapping the error text reloads the page as the reset button does.
     */
    private void showLoadResult(final boolean valid) {
        progressBar.setNormalProgress(100);
        badNetText.setVisibility(valid ? View.INVISIBLE : View.VISIBLE);
        msgLayout.setVisibility(!valid ? View.VISIBLE : View.INVISIBLE);
        badNetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgLayout.setVisibility(View.INVISIBLE);
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });

        startHideProgressAnimation();
    }

    private void startHideProgressAnimation() {
        // Fades the bar from opaque to transparent over 1000 ms and makes it invisible at the end,
        // so the next load's check for INVISIBLE shows it again.
        AnimationSet animation = createFadeAnimation(context);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        progressBar.startAnimation(animation);
    }

    private AnimationSet createFadeAnimation(Context context) {
        AnimationSet set = new AnimationSet(context, null);
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(1000);
        set.addAnimation(alpha);
        return set;
    }

    private void showNetError() {
        // The WebView is hidden, then the bar runs to 80 over 3500 ms and to 100 over another 3500
        // ms, so the error panel appears about seven seconds after the failure.
        webView.setVisibility(View.INVISIBLE);
        if (View.INVISIBLE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.animateProgress(80, 3500, new HProgressBarLoading.OnFinishListener() {
            @Override
            public void onFinish() {
                progressBar.animateProgress(100, 3500, new HProgressBarLoading.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        showLoadResult(false);
                    }
                });
            }
        });
    }

    /**
     * Download requests are not saved by the WebView. Their URL is opened by whatever app handles
     * ACTION_VIEW, and nothing happens if no app does.
     */
    private class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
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
