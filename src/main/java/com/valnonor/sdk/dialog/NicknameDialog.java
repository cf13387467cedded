/*
 * Shows a dialog for editing a nickname, with one text field, a character counter, and clear,
 * cancel and submit buttons. A TextWatcher keeps the counter equal to the text length, and clear
 * empties the field, which drops the counter to 0. Submit rejects empty text with a toast;
 * otherwise it passes the text to the SubmitListener and then hides the keyboard. The dialog stays
 * open after submit unless the listener dismisses the dialog it is given.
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
 * 修改昵称
 */
public class NicknameDialog extends BaseDialog {

    /**
     * Stays null until setSubmit is called. While null, a non-empty submit does nothing, not even
     * hide the keyboard.
     */
    private SubmitListener listener;
    private EditText et;
    private TextView tvCount;

    public NicknameDialog(Context context) {
        super(context);
        setContentView("valnonor_dialog_nickname");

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
                et.removeTextChangedListener(this);
                // Length is counted in UTF-16 units, so "ab" shows 2. The watcher unhooks itself
                // for the update and then re-registers.
                tvCount.setText(String.valueOf(s.length()));
                et.addTextChangedListener(this);
            }
        };
        et.addTextChangedListener(textWatcher);

        setClickListener("iv_clear", new DialogClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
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
                // No trimming is done: "  " counts as a valid nickname.
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    // The callback comes before the keyboard is hidden, and it receives both the
                    // dialog and the tapped view.
                    listener.onClick(dialog, v, nickname);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    /**
     * 提交事件回调
     */
    public interface SubmitListener {
        void onClick(BaseDialog dialog, View v, String nickname);
    }

    /**
     * 提交事件
     */
    public NicknameDialog setSubmit(SubmitListener listener) {
        // Replaces any earlier listener and returns this for chaining.
        this.listener = listener;
        return this;
    }
}
