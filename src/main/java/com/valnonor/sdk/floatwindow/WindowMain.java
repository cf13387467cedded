/*
 * Shows the floating window's home page: the user's nickname, account and avatar, plus entries
 * that push sub-windows, call Util.skipToBox, copy account details or log out. init binds the
 * views and then requests the main data. The callback stores the result in data, fills the header
 * and decides whether btn1 is shown. Every click is ignored until that request succeeds, because
 * onClick does nothing while data is null.
 */
package com.valnonor.sdk.floatwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.util.ValnonorCallback;

public class WindowMain extends BaseWindow implements View.OnClickListener {

	private final ValnonorWindow window;
	private TextView tvNickname;
	private TextView tvCopy;
	private TextView tvUsername;
	private ImageView ivUser;
	/**
	 * Set only by a successful getData response, and never cleared here; while it is null, onClick
	 * ignores every click.
	 */
	private UserCencerResult.CBean data;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private LinearLayout btn1;
	private LinearLayout btn2;
	private LinearLayout btn3;

	public WindowMain(ValnonorWindow window) {
		super(window.getContext());
		this.window = window;
	}

	@Override
	protected String getLayoutId() {
		return "valnonor_window_main";
	}

	@Override
	protected void init() {
		tvCopy = findViewById("tv_copy");
		tvCopy.setOnClickListener(this);
		tvNickname = findViewById("tv_nickname");
		tvUsername = findViewById("tv_username");
		ivUser = findViewById("iv_user");
		// Clips the avatar image to the view's outline, which by default follows the shape of its
		// background.
		ivUser.setClipToOutline(true);
		tv1 = findViewById("tv_1");
		tv1.setOnClickListener(this);
		tv2 = findViewById("tv_2");
		tv2.setOnClickListener(this);
		tv3 = findViewById("tv_3");
		tv3.setOnClickListener(this);
		tv4 = findViewById("tv_4");
		tv4.setOnClickListener(this);
		btn1 = findViewById("btn_1");
		btn1.setOnClickListener(this);
		btn2 = findViewById("btn_2");
		btn2.setOnClickListener(this);
		btn3 = findViewById("btn_3");
		btn3.setOnClickListener(this);
		// Runs last, so the views the callback writes to are already bound when the response
		// arrives.
		getData();
	}

	@Override
	public void onClick(View v) {
		// A failed or still-pending request leaves data null, so even the copy and logout entries
		// stay inert.
		if (data != null) {
			if (v == tvCopy) {
				String appname = data.getGamename();
				ClipboardManager cmb = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// Builds the clipboard text, for example "游戏名：X", then the trumpet username on the
				// next line, then server, role name and role ID lines when role info exists.
				String text = "游戏名：" + appname +
						"\n游戏账号（小号账号）：" + ValnonorSDKAppService.userinfo.trumpetusername;
				// Role lines are appended only once roleInfo has been set; otherwise the text has
				// just two lines.
				if (ValnonorSDKAppService.roleInfo != null) {
					text += "\n区服：" + ValnonorSDKAppService.roleInfo.getServerName() +
							"\n角色名：" + ValnonorSDKAppService.roleInfo.getName() +
							"\n角色ID：" + ValnonorSDKAppService.roleInfo.getId();
				}
				ClipData clipData = ClipData.newPlainText("simple text", text);
				cmb.setPrimaryClip(clipData);
				Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
			} else if (v == tv1) {
				// Each click pushes a fresh sub-window instance onto the host window's stack.
				window.addWindowToStack(new WindowTrumpet(window));
			} else if (v == tv2) {
				window.addWindowToStack(new WindowSetting(window));
			} else if (v == tv3) {
				new BaseDialog(getContext()).setContentView("valnonor_dialog_logout")
						.setClickListener("tv_confirm", new BaseDialog.DialogClickListener() {
							@Override
							public void onClick(BaseDialog dialog, View v) {
								dialog.dismiss();
								// The flag is set before FloatViewImpl.logout runs, and clickEmpty
								// is then called on the host window.
								ValnonorSDKAppService.isCloseQuick = true;
								FloatViewImpl.logout();
								window.clickEmpty();
							}
						})
						.setClickListener("tv_cancel", new BaseDialog.DialogClickListener() {
							@Override
							public void onClick(BaseDialog dialog, View v) {
								dialog.dismiss();
							}
						})
						.show();
			} else if (v == tv4) {
				Util.skipToBox(getContext());
			} else if (v == btn1) {
				Bundle bundle = new Bundle();
				// btn1 and btn2 both pass the logged-in username to Util.skipToBox, differing only
				// in actionId (14 here, 9 for btn2); tv4 calls it with no bundle.
				bundle.putInt("actionId", 14);
				bundle.putString("username", ValnonorSDKAppService.userinfo.username);
				Util.skipToBox(getContext(), bundle);
			} else if (v == btn2) {
				Bundle bundle = new Bundle();
				bundle.putInt("actionId", 9);
				bundle.putString("username", ValnonorSDKAppService.userinfo.username);
				Util.skipToBox(getContext(), bundle);
			}
		}
	}

	private void getData() {
		GetDataImpl.getInstance(getContext()).getMainData(new ValnonorCallback<UserCencerResult>() {
			@Override
			public void onSuccess(final UserCencerResult response) {
				data = response.getC();
				// An empty or null nickname falls back to the placeholder "昵称".
				tvNickname.setText(TextUtils.isEmpty(data.getUinfo().getNicename()) ? "昵称" : data.getUinfo().getNicename());
				tvUsername.setText("账号：" + ValnonorSDKAppService.userinfo.username);
				// Only values starting with "http" are loaded remotely; anything else shows the
				// bundled drawable, looked up by its resource name.
				if (!TextUtils.isEmpty(data.getUinfo().getAvatar()) && data.getUinfo().getAvatar().startsWith("http")) {
					Glide.with(ivUser).load(data.getUinfo().getAvatar()).into(ivUser);
				} else {
					ivUser.setImageResource(MResource.getIdByName(getRootView().getContext(), "drawable", "mily_user_logo"));
				}
				// btn1 is shown only when the response's d value is above zero, so 0 or a negative
				// value hides it.
				btn1.setVisibility(response.getD() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFail(Exception error) {
				// The failure is only logged, so data stays null and the page keeps its layout
				// defaults.
				Logger.msg(error.getLocalizedMessage());
			}
		});
	}

}
