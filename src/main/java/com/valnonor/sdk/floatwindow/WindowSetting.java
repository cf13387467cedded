/*
 * Settings page of the floating window. It pushes WindowPassword or WindowAuth onto the host
 * window's stack, opens the agreement and privacy pages in FloatWebActivity, and edits the
 * nickname through a dialog. The dialog's submit goes to modifyNickname, which sends the text and
 * closes the dialog only when the server answers "1".
 */
package com.valnonor.sdk.floatwindow;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.dialog.NicknameDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

public class WindowSetting extends BaseWindow implements View.OnClickListener {

	private ValnonorWindow window;
	private ImageView ivBack;
	private TextView tvPassword;
	private TextView tvAuth;
	private TextView tvNickname;
	private TextView tvPolicy;
	private TextView tvPrivacy;
	private TextView tvVersion;

	public WindowSetting(ValnonorWindow window) {
		super(window.getContext());
		this.window = window;
	}

	@Override
	protected String getLayoutId() {
		return "valnonor_window_setting";
	}

	@Override
	protected void init() {
		ivBack = findViewById("iv_back");
		ivBack.setOnClickListener(this);
		tvPassword = findViewById("tv_password");
		tvPassword.setOnClickListener(this);
		tvAuth = findViewById("tv_auth");
		tvAuth.setOnClickListener(this);
		tvNickname = findViewById("tv_nickname");
		tvNickname.setOnClickListener(this);
		tvPolicy = findViewById("tv_policy");
		tvPolicy.setOnClickListener(this);
		tvPrivacy = findViewById("tv_privacy");
		tvPrivacy.setOnClickListener(this);
		tvVersion = findViewById("tv_version");
		// The version label is fixed text rather than read from the app package.
		tvVersion.setText("版本：2");
	}

	@Override
	public void onClick(View v) {
		if (v == ivBack) {
			// Passing null returns from this page, matching the back button in WindowPassword.
			window.addWindowToStack(null);
		} else if (v == tvNickname) {
			new NicknameDialog(mContext).setSubmit(new NicknameDialog.SubmitListener() {
				@Override
				public void onClick(BaseDialog dialog, View v, String edit) {
					// Passes the dialog and its entered text straight on; nothing is checked here,
					// so the server decides what is valid.
					modifyNickname(dialog, edit);
				}
			}).show();
		} else if (v == tvPassword) {
			window.addWindowToStack(new WindowPassword(window));
		} else if (v == tvAuth) {
			window.addWindowToStack(new WindowAuth(window));
		} else if (v == tvPolicy) {
			// Both web entries pass a title and a url extra to FloatWebActivity.
			Intent intent = new Intent(mContext, FloatWebActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", "http://api.sdk-host.example/sdkapicouponv2/Agreement/xieyi");
			mContext.startActivity(intent);
		} else if (v == tvPrivacy) {
			Intent intent = new Intent(mContext, FloatWebActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("url", "http://api.sdk-host.example/sdkapicouponv2/Agreement/yinsi");
			mContext.startActivity(intent);
		}
	}

	private void modifyNickname(final BaseDialog dialog, String edit) {
		GetDataImpl.getInstance(mContext).setNickname(edit, new ValnonorCallback<ABCResult>() {
			@Override
			public void onSuccess(ABCResult response) {
				Toast.makeText(mContext, response.getB(), Toast.LENGTH_SHORT).show();
				// On any other result, or on failure, the dialog stays open so the user can edit
				// the nickname and submit again.
				if ("1".equals(response.getA())) {
					dialog.dismiss();
				}
			}

			@Override
			public void onFail(Exception error) {
				Logger.msg(error.getLocalizedMessage());
				Toast.makeText(mContext, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
