/*
 * Callback for one request. The constructor reads T from the generic superclass of the concrete
 * subclass, so Gson can parse into types such as List<GiftBean>.
 */
package com.valnonor.sdk.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调；mType 取自匿名子类的泛型参数，供 Gson 解析
 */
public abstract class ValnonorCallback<T> {
    public final Type mType;

    public ValnonorCallback() {
        // Works only for a direct subclass that fixes T, such as new
        // ValnonorCallback<List<GiftBean>>() {}. A raw subclass has a plain Class as its
        // superclass, and this cast throws.
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(Exception e);
}
