/*
 * Hosts a WebView for the URL in the "loadURL" extra and loads it one second after initView
 * through a Handler. A WebChromeClient drives the top progress bar: below 80 it mirrors page
 * progress, and from 80 it animates to 100 over three seconds and then fades out. A lost
 * connection or a WebViewClient error instead hides the page, runs the bar to 100 over seven
 * seconds and shows a tap-to-retry view. Payment-scheme links and downloads are handed to other
 * apps, and Back walks the page history before closing.
 */
package com.drabedex.module.like;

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
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.widget.HProgressBarLoading;

public class LikeWebActivity extends BaseBackActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_like_web;
    }

    @Override
    protected int getTitleResId() {
        return R.string.like_web_title;
    }

    @Override
    public void initData() {

    }

    /**
     * Page to load; starts empty and is replaced by ARouter.inject in initView, before loadTask
     * runs.
     */
    String url="";
    WebView webView;
    HProgressBarLoading progressBar;
    TextView badNetView;
    /**
     * True while the 80-to-100 animation runs, so repeated progress callbacks at 80 or above don't
     * restart it; the animation's finish callback clears it.
     */
    private boolean progressAnimating = false;
    /**
     * Created with the activity, so it posts to the main thread.
     */
    Handler handler=new Handler();
    @Override
    public void initView() {
        Log.e("======configViews==","====="+"configViews====");
        ARouter.getInstance().inject(this);
        webView =  findViewById(R.id.webView);
        progressBar =  findViewById(R.id.top_progress);
        badNetView = (TextView) findViewById(R.id.tv_center_badnet);
        // The load is delayed by 1000 ms; until then the WebView has no settings, clients or URL.
        handler.postDelayed(loadTask,1000);
    }

    Runnable loadTask=new Runnable() {
        @Override
        public void run() {
            loadWebPage();
        }
    };
    private void loadWebPage() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);// 开启DOM
        settings.setAppCacheEnabled(true);// 开启缓存
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 更新进度条
                boolean isNet= NetworkUtils.isConnected();
                Log.e("====isNet==","======isNet=="+isNet);

                // Both checks must pass; if either reports no network, each progress callback
                // calls showNetworkError again.
                if (NetworkUtils.isNetworkAvailable()&&isNet) {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // Example: callbacks at 30 and 60 set the bar directly; the first at 80 or
                    // above starts a 3000 ms run to 100, and later ones return early while
                    // progressAnimating is true.
                    if (newProgress >= 80) {

                        if (progressAnimating)
                            return;

                        progressBar.animateProgress(100, 3000,
                                new HProgressBarLoading.OnFinishListener() {
                                    @Override
                                    public void onFinish() {
                                        // Success path: the bad-network view stays hidden and the
                                        // bar fades out.
                                        showLoadResult(true);
                                        progressAnimating = false;
                                    }
                                });
                        progressAnimating = true;
                    } else {
                        progressBar.setNormalProgress(newProgress);
                    }
                } else {//网络错误
                    showNetworkError();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String strUrl = url;
                // Links with this payment scheme are opened by whatever app handles ACTION_VIEW
                // for them; returning true keeps the WebView from loading them even when no such
                // app exists.
                if (strUrl != null && strUrl.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(strUrl));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device can open this link.
                    }
                    return true;
                }

                // All other URLs get the default handling, which loads them in this WebView.
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书错误时取消加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Any load error reported here takes the same path as a lost connection.
                showNetworkError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The toolbar keeps the string-resource title until a page reports a non-empty
                // one.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title))
                    setToolbarTitle(title);
            }

        });
        Log.e("======loadURL==","====="+url);
        webView.setDownloadListener(new DownloadHandler());
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; with no history it calls closePage and
        // still passes the key on to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {//back键
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
                return true;
            } else
                closePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A close within the first second removes the pending load so it never runs against the
        // destroyed WebView.
        handler.removeCallbacks(loadTask);
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Nothing is saved here: the download URL is opened with ACTION_VIEW, and if no app handles it
     * nothing happens.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device can open this link.
            }
        }

    }

    void closePage() {
       finish();
    }

    /**
     * Called with true after the success animation and false after the error animation. Either way
     * the bar is set full and faded; false also shows the bad-network view, whose click hides it,
     * shows the WebView again and reloads the current page.
     */
    private void showLoadResult(boolean loadSuccess)
    {
        progressBar.setNormalProgress(100);
        badNetView.setVisibility(loadSuccess
                ? View.INVISIBLE : View.VISIBLE);
        badNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                badNetView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });

        startFadeOut();
    }

    private void startFadeOut()
    {
        // The fade lasts 1000 ms, and the bar is then made INVISIBLE, which lets the progress
        // callback show it again on the next load.
        AnimationSet loadingFadeOutAnimation = createFadeAnimation(context);
        loadingFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //隐藏progress
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        progressBar.startAnimation(loadingFadeOutAnimation);
    }
    private AnimationSet createFadeAnimation(Context context)
    {
        AnimationSet animationSet = new AnimationSet(context, null);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,
                0.0f);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }
    private void showNetworkError()
    {
        webView.setVisibility(View.INVISIBLE);

        // The bar may already be hidden by an earlier fade, so it is shown before animating.
        if (View.INVISIBLE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Two chained 3500 ms steps, first to 80 and then to 100, so the bad-network view appears
        // about seven seconds after the error.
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
}
