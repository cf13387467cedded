package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 微信 H5 支付页：weixin:// 链接交给微信打开。关闭后结果回到 ChargeActivity（请求码 200）
 */
public class WXH5PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = WebActivity.inflateWebLayout(this);
        setContentView(root);
        WebView wv = WebActivity.load(root, "微信支付", getIntent().getStringExtra("url"));
        // This replaces the plain client that load installed, so later navigations go through this
        // one.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every non-weixin link itself.
                if (!url.startsWith("weixin://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(WXH5PayActivity.this, "未安装微信", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }
}
