/*
 * Generic web screen: it inflates the valnonor_window_web layout, wires its back icon to finish
 * the activity, then sets the title and loads the URL taken from the intent extras.
 * WXH5PayActivity shares the two static helpers in the same order: inflateWebLayout, then
 * setContentView, then load on the returned root.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 网页：返回按钮、标题（extra title）和加载 extra url 的 WebView
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflateWebLayout(this);
        setContentView(root);
        load(root, getIntent().getStringExtra("title"), getIntent().getStringExtra("url"));
    }

    /**
     * Inflates with no parent view. The back icon finishes the given activity, so it closes the
     * whole screen rather than stepping back through page history.
     */
    static View inflateWebLayout(final Activity activity) {
        View root = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "valnonor_window_web"), null);
        root.findViewById(MResource.getIdByName(activity, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return root;
    }

    /**
     * 在 valnonor_window_web 布局中显示标题并加载网页
     */
    public static WebView load(View root, String title, String url) {
        Context context = root.getContext();
        ((TextView) root.findViewById(MResource.getIdByName(context, "id", "tv_title"))).setText(title);
        WebView wv = root.findViewById(MResource.getIdByName(context, "id", "wv"));
        // JavaScript and DOM storage are turned on for every page loaded here. The fresh
        // WebViewClient keeps clicked links inside this WebView instead of passing them to a
        // browser.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient());
        // Returns the WebView so a caller can install its own client after the load has started.
        wv.loadUrl(url);
        return wv;
    }
}
