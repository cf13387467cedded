/*
 * Title-less Dialog whose layout and child views are looked up by resource name through MResource.
 * setContentView, setText and setClickListener return the dialog so calls can chain.
 * setContentView(String) must come first, because the other two find their views in that layout.
 */
package com.valnonor.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * 按名称加载布局和控件的对话框，设置方法可链式调用
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, which is why it is called in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog setContentView(String layoutName) {
        setContentView(MResource.getIdByName(getContext(), "layout", layoutName));
        return this;
    }

    public <T extends View> T findViewById(String idName) {
        return findViewById(MResource.getIdByName(getContext(), "id", idName));
    }

    public BaseDialog setText(String idName, String text) {
        ((TextView) findViewById(idName)).setText(text);
        return this;
    }

    public BaseDialog setClickListener(String idName, final DialogClickListener listener) {
        findViewById(idName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(BaseDialog.this, v);
            }
        });
        return this;
    }

    public interface DialogClickListener {
        void onClick(BaseDialog dialog, View v);
    }
}
