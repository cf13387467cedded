/*
 * Base for pages shown in the floating window. The constructor inflates the layout named by
 * getLayoutId with no parent and then calls init. findViewById resolves child views by name within
 * that root.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valnonor.sdk.util.MResource;

/**
 * 悬浮窗中的一个页面：构造时按名称加载布局，然后调用 init()。
 * init() 在子类的字段初始化之前执行，子类的字段此时还未赋值。
 */
public abstract class BaseWindow {

    protected Context mContext;
    private final View rootView;
    private boolean hideNav;

    public BaseWindow(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", getLayoutId()), null);
        // Because init runs here, a subclass field assigned in init keeps its value only if the
        // field declares no initializer. Fields set in the subclass constructor, such as
        // WindowAuth.window, are still null during init.
        init();
    }

    protected abstract String getLayoutId();

    protected abstract void init();

    public Context getContext() {
        return mContext;
    }

    public View getRootView() {
        return rootView;
    }

    protected <T extends View> T findViewById(String idName) {
        return rootView.findViewById(MResource.getIdByName(mContext, "id", idName));
    }

    /**
     * 为 true 时，该页面显示期间隐藏底部导航
     */
    public boolean isHideNav() {
        return hideNav;
    }

    public void setHideNav(boolean hideNav) {
        this.hideNav = hideNav;
    }
}
