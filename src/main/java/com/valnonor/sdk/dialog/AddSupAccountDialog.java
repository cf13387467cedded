/*
 * Shows a dialog with one text field for a new sup account name, a live character counter and
 * three buttons: clear, cancel and add. A TextWatcher on the field drives the counter. Clear
 * empties the field, which resets the counter through that watcher, and cancel dismisses the
 * dialog. Add checks the text and hands it to the listener set through setSubmit. The dialog does
 * not dismiss itself after add, but the listener receives it.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 添加小号弹出
 */
public class AddSupAccountDialog extends BaseDialog {

    /**
     * Set by setSubmit. While it is null, the add button still rejects empty input, but a
     * non-empty name does nothing and the keyboard stays up.
     */
    private AddListener listener;
    private EditText et;
    private TextView tvCount;

    public AddSupAccountDialog(Context context) {
        super(context);
        setContentView("valnonor_add_sup_account");

        et = findViewById("et");
        tvCount = findViewById("tv_count");

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw text length in UTF-16 units: typing "abc" shows 3, and
                // clearing shows 0. The watcher unhooks itself around the update and hooks back on
                // afterwards.
                et.removeTextChangedListener(this);
                tvCount.setText(String.valueOf(s.length()));
                et.addTextChangedListener(this);
            }
        };
        et.addTextChangedListener(textWatcher);

        setClickListener("iv_clear", new DialogClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                // Setting empty text fires afterTextChanged, so the counter drops to 0 without
                // extra code.
                et.setText("");
            }
        });
        setClickListener("tv_cancel", new DialogClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                dismiss();
            }
        });
        setClickListener("tv_add", new DialogClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                String nickname = et.getText().toString();
                // Only an empty string is rejected. A name made only of spaces passes and reaches
                // the listener unchanged.
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(context, "请输入小号名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    // The listener runs first, then the keyboard is hidden using the tapped
                    // button's window token.
                    listener.add(dialog, v, nickname);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    /**
     * 添加事件回调
     */
    public interface AddListener {
        void add(BaseDialog dialog, View v, String nickname);
    }

    /**
     * 添加事件
     */
    public AddSupAccountDialog setSubmit(AddListener listener) {
        // Returns this so the call can be chained after the constructor.
        this.listener = listener;
        return this;
    }
}
