/*
 * Shows the activity_notification_pending layout and loads the address passed in the launching
 * Intent's "url" extra into its WebView once, during onCreate.
 */
package com.drabedex.module.common.banner;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.drabedex.module.common.R;

public class AdPendingActivity extends Activity {

    private static final String TAG = AdPendingActivity.class.getClass().getSimpleName();

    private WebView webView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_pending);

        webView = findViewById(R.id.wv_webview);

        loadPendingUrl();
    }

    /**
     * 加载待定的url
     */
    private void loadPendingUrl() {
        // A missing Intent or a null or empty url extra skips loadUrl, so the WebView stays blank.
        String url = null != getIntent() ? getIntent().getStringExtra("url") : null;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
