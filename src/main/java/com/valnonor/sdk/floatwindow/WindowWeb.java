/*
 * Floating-window page that loads a URL into its own root view through WebActivity.load and wires
 * iv_back to window.addWindowToStack(null).
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;

import com.valnonor.sdk.ui.WebActivity;

/**
 * 悬浮窗内的网页，返回时回到上一页
 */
public class WindowWeb extends BaseWindow {

    public WindowWeb(final ValnonorWindow window, String title, String url) {
        super(window.getContext());
        // Done in the constructor rather than in init, because init runs inside super() before
        // title and url could be stored anywhere it can reach.
        WebActivity.load(getRootView(), title, url);
        findViewById("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.addWindowToStack(null);
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_web";
    }

    @Override
    protected void init() {
    }
}
