/*
 * start puts the page address in the url extra and opens this screen, which loads it in a WebView
 * with JavaScript and DOM storage on. The plain WebViewClient keeps followed links inside the same
 * view.
 */
package com.pelmebex.wakeupsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmebex.wakeupsdk.R;
import com.pelmebex.wakeupsdk.base.BaseActivity;

/**
 * 落地页
 */
public class WebViewActivity extends BaseActivity {

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mango_activity_web_view;
    }

    @Override
    public void initView() {
        WebView webView = findViewById(R.id.mWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
