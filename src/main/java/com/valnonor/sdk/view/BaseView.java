/*
 * One screen inside an Activity. The constructor inflates the layout named by getLayoutId through
 * MResource, then calls init, after which views are found by id name.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.valnonor.sdk.util.MResource;

/**
 * Activity 中的一个界面，与 BaseWindow 相同：构造时按名称加载布局，然后调用 init()
 */
public abstract class BaseView {

    protected Activity mContext;
    private final View rootView;

    public BaseView(Activity activity) {
        mContext = activity;
        rootView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", getLayoutId()), null);
        // init runs inside this constructor, before the subclass's field initialisers and
        // constructor body, so init must not depend on them. rootView is already set by then.
        init();
    }

    protected abstract String getLayoutId();

    protected abstract void init();

    public View getRootView() {
        return rootView;
    }

    /**
     * The id is looked up by name on every call. The unchecked generic return means a wrong T
     * fails only where the result is used.
     */
    protected <T extends View> T findViewById(String idName) {
        return rootView.findViewById(MResource.getIdByName(mContext, "id", idName));
    }
}
