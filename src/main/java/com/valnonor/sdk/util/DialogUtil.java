/*
 * Keeps a single static ProgressDialog. Showing one first dismisses the current one, and
 * dismissing clears the reference, so a repeated dismiss does nothing.
 */
package com.valnonor.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中对话框，同一时间只有一个
 */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Activity activity, String msg) {
        // Closing the earlier dialog first keeps at most one on screen.
        dismissDialog();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        // Back cannot close it; only dismissDialog does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
