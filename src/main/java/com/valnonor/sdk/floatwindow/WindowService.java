/*
 * Hosts a customer-service web page inside the floating window and keeps a back arrow in step with
 * navigation. getUrl rebuilds the start URL from the current user and app identifiers. Each page
 * start, page finish or intercepted link compares the new URL with that start URL, so the arrow is
 * hidden only on the start page. Links to one chat page open WebActivity, http and https links
 * load in place, and other schemes are handed to external apps.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.Logger;

public class WindowService extends BaseWindow {

	private final ValnonorWindow window;
	private ImageView ivBack;
	private WebView wv;

	public WindowService(ValnonorWindow window) {
		super(window.getContext());
		this.window = window;
	}

	@Override
	protected String getLayoutId() {
		return "valnonor_window_service";
	}

	@Override
	protected void init() {
		ivBack = findViewById("iv_back");
		wv = findViewById("wv");
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigates back, then hides the arrow if the WebView reports the start URL.
				wv.goBack();
				if (wv.getUrl().equals(getUrl())) {
					ivBack.setVisibility(View.INVISIBLE);
				} else {
					ivBack.setVisibility(View.VISIBLE);
				}
			}
		});
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// 启用JavaScript
		wv.getSettings().setJavaScriptEnabled(true);
		// 设置自动加载图片
		wv.getSettings().setLoadsImagesAutomatically(true);
		// 设置缓存
		wv.getSettings().setAppCacheEnabled(false);
		//设置启用Dom
		wv.getSettings().setDomStorageEnabled(true);
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (url.equals(getUrl())) {
					ivBack.setVisibility(View.INVISIBLE);
				} else {
					ivBack.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.msg("url: " + url);
				boolean override = true;
				if (url.equals(getUrl())) {
					ivBack.setVisibility(View.INVISIBLE);
				} else {
					ivBack.setVisibility(View.VISIBLE);
				}
				// Any link with this chat-page prefix opens WebActivity with a fixed query
				// instead. Override stays true, so the WebView itself does not load it.
				if (url.startsWith("https://demo5.faqrobot.cn/webchatbot/h5chat.html")) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("title", "智能客服");
					intent.putExtra("url", "https://demo5.faqrobot.cn/webchatbot/h5chat.html?sysNum=YOUR_SYS_NUM&sourceId=YOUR_SOURCE_ID&lang=zh_CN");
					mContext.startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					// Returning false lets the WebView load ordinary web links itself.
					override = false;
				} else {
					// 当url为非http开头的异常链接时尝试打开其他应用
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing the component and selector leaves the intent to resolve only by
						// action, category and data. Any failure, such as no app handling the
						// scheme, is swallowed, and true is returned so the WebView never tries to
						// load it.
						intent.setComponent(null);
						intent.setSelector(null);
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
				}
				return override;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (url.equals(getUrl())) {
					ivBack.setVisibility(View.INVISIBLE);
				} else {
					ivBack.setVisibility(View.VISIBLE);
				}
			}

		});
		wv.loadUrl(getUrl());
	}

	private String getUrl(){
		// The username is URI-encoded so characters such as spaces or '&' cannot break the query
		// string; agentid and appid are appended as they are.
		return "http://api.sdk-host.example/sdkapicoupon2/sdkservicesdk/sdk_kefu_index?username=" +
				Uri.encode(ValnonorSDKAppService.userinfo.username) +"&type=android&cpsId="+ValnonorSDKAppService.agentid+"&appid="+ValnonorSDKAppService.appid;
	}
}
