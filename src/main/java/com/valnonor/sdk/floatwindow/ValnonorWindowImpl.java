/*
 * Adds and removes the ValnonorWindow panel through the system WindowManager taken from the
 * context. showWindow builds a fresh panel for an entry code and attaches its root view, and a tap
 * on the panel's empty area calls closeWindow to detach it.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 控制悬浮窗的显示和关闭
 */
public class ValnonorWindowImpl {

    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * Holds only the latest panel. Calling showWindow twice without closeWindow leaves the first
     * panel attached with no reference left to remove it.
     */
    private ValnonorWindow valnonorWindow;

    public ValnonorWindowImpl(Context context) {
        this.mContext = context;
        init();
    }
    
    private void init() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 显示主面板
     */
    public void showWindow() {
        showWindow(0);
    }

    /**
     * 显示主面板
     */
    public void showWindow(int event) {
        // This constructor sizes the window to match the parent in both directions, so taps
        // outside the inner container land on the panel's root. FLAG_NOT_TOUCH_MODAL passes
        // touches outside the window's bounds to the windows behind it.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        param.format = PixelFormat.RGBA_8888;
        param.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        param.gravity = Gravity.END | Gravity.TOP;

        valnonorWindow = new ValnonorWindow(mContext, event, new ValnonorWindow.ClickEmpty() {
            @Override
            public void onClick() {
                closeWindow();
            }
        });

        mWindowManager.addView(valnonorWindow.getRootView(), param);
    }

    /**
     * 隐藏此窗口
     */
    public void closeWindow() {
        // Must follow showWindow. It removes the current panel and clears its reference; the
        // window manager stays, so the panel can be shown again.
        mWindowManager.removeView(valnonorWindow.getRootView());
        valnonorWindow = null;
    }
}
