/*
 * Real-name verification page in the floating window. On confirm it checks that both fields are
 * non-empty and sends them through GetDataImpl.setAuth. It always toasts the returned message and
 * calls window.addWindowToStack(null) only when getA is "1". The back button makes the same call.
 */
package com.valnonor.sdk.floatwindow;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

/**
 * 实名认证
 */
public class WindowAuth extends BaseWindow implements View.OnClickListener {

    /**
     * Assigned after super returns, so it is null inside init; only the click handlers, which run
     * later, use it.
     */
    private final ValnonorWindow window;
    private View ivBack;
    private EditText etName;
    private EditText etId;
    private View tvConfirm;

    public WindowAuth(ValnonorWindow window) {
        super(window.getContext());
        this.window = window;
        setHideNav(true);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_auth";
    }

    @Override
    protected void init() {
        ivBack = findViewById("iv_back");
        ivBack.setOnClickListener(this);
        etName = findViewById("et_name");
        etId = findViewById("et_id");
        tvConfirm = findViewById("tv_confirm");
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            window.addWindowToStack(null);
        } else if (v == tvConfirm) {
            String name = etName.getText().toString();
            String idCard = etId.getText().toString();
            // The name is checked first, so when both fields are empty only the name prompt
            // appears. Whitespace-only input passes, since TextUtils.isEmpty does not trim.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(idCard)) {
                Toast.makeText(mContext, "请输入身份证号", Toast.LENGTH_SHORT).show();
            } else {
                GetDataImpl.getInstance(mContext).setAuth(name, idCard, new ValnonorCallback<ABCResult>() {
                    @Override
                    public void onSuccess(ABCResult response) {
                        Toast.makeText(mContext, response.getB(), Toast.LENGTH_SHORT).show();
                        // Any value other than "1" leaves the page open with the entered text, so
                        // the user can correct it and confirm again.
                        if ("1".equals(response.getA())) {
                            window.addWindowToStack(null);
                        }
                    }

                    @Override
                    public void onFail(Exception error) {
                        // A failure is logged and shown with a fixed message; the page stays open
                        // for another try.
                        Logger.msg(error.getLocalizedMessage());
                        Toast.makeText(mContext, "认证失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
