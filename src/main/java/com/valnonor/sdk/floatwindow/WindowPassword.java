/*
 * Lets the user change their password by entering the old password, the new one twice and a
 * verification code. Three eye icons switch each field between masked and plain text, btnYzm asks
 * the server to send a code, and tvConfirm checks the input locally before submitting. When the
 * server answers "1", the user is logged out and clickEmpty is called on the host window; any
 * other answer only shows the server's message.
 */
package com.valnonor.sdk.floatwindow;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ZBCResult;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

public class WindowPassword extends BaseWindow implements View.OnClickListener {

	private ValnonorWindow window;
	private ImageView ivBack;
	private EditText etOld;
	private EditText etNew;
	private EditText etNew2;
	private EditText etYzm;
	private TextView tvConfirm;
	private Button btnYzm;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;

	public WindowPassword(ValnonorWindow window) {
		super(window.getContext());
		this.window = window;
		setHideNav(true);
	}

	@Override
	protected String getLayoutId() {
		return "valnonor_window_password";
	}

	@Override
	protected void init() {
		ivBack = findViewById("iv_back");
		ivBack.setOnClickListener(this);
		etOld = findViewById("et_old");
		etNew = findViewById("et_new");
		etNew2 = findViewById("et_new2");
		etYzm = findViewById("et_yzm");
		tvConfirm = findViewById("tv_confirm");
		tvConfirm.setOnClickListener(this);
		btnYzm = findViewById("btn_yzm");
		btnYzm.setOnClickListener(this);
		iv1 = findViewById("iv_1");
		iv1.setOnClickListener(this);
		iv2 = findViewById("iv_2");
		iv2.setOnClickListener(this);
		iv3 = findViewById("iv_3");
		iv3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ivBack) {
			// Passing null is the call the back buttons in these windows use to leave the current
			// page.
			window.addWindowToStack(null);
		} else if (v == iv1) {
			// Selected means the field is currently shown in plain text, so a click masks it
			// again; unselected means it gets revealed. The state is flipped afterwards, and iv2
			// and iv3 follow the same rule.
			if (iv1.isSelected()) {
				etOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				etOld.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			v.setSelected(!v.isSelected());
		} else if (v == iv2) {
			if (iv2.isSelected()) {
				etNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				etNew.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			v.setSelected(!v.isSelected());
		} else if (v == iv3) {
			if (iv3.isSelected()) {
				etNew2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				etNew2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			v.setSelected(!v.isSelected());
		} else if (v == tvConfirm) {
			String old = etOld.getText().toString();
			String newPass = etNew.getText().toString();
			String newPass2 = etNew2.getText().toString();
			String yzm = etYzm.getText().toString();
			// The match check comes first, so two empty new passwords pass it and then hit the
			// empty-password message.
			if (!newPass.equals(newPass2)) {
				Toast.makeText(mContext, "新密码前后不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newPass)) {
				Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(yzm)) {
				Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// Sends the old password, the new password and the code. Only a server result of
				// "1" ends the session.
				GetDataImpl.getInstance(mContext).setPass(old, newPass, yzm, new ValnonorCallback<ABCResult>() {
					@Override
					public void onSuccess(ABCResult response) {
						Toast.makeText(mContext, response.getB(), Toast.LENGTH_SHORT).show();
						// The constant goes first, so a null result code simply counts as failure.
						if ("1".equals(response.getA())) {
							FloatViewImpl.logout();
							window.clickEmpty();
						}
					}

					@Override
					public void onFail(Exception error) {
						Logger.msg(error.getLocalizedMessage());
						Toast.makeText(mContext, "修改密码失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else if (v == btnYzm) {
			GetDataImpl.getInstance(mContext).getPasswordYzm(new ValnonorCallback<ZBCResult>() {
				@Override
				public void onSuccess(ZBCResult response) {
					// The server's message is shown whatever the outcome; the countdown starts
					// only when z equals 1.
					Toast.makeText(mContext, response.getD(), Toast.LENGTH_SHORT).show();
					if (response.getZ() == 1) {
						// Runs for 60,000 ms with 1,000 ms ticks, so sixty one-second steps,
						// driving btnYzm.
						new CountDownTimerUtils(getContext(), btnYzm, 60 * 1000, 1000).start();
						Toast.makeText(getContext(), "获取成功请查收短信", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFail(Exception error) {
					Toast.makeText(mContext, "发送验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
					Logger.msg(error.getLocalizedMessage());
				}
			});
		}
	}

}
