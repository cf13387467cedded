package com.valnonor.sdk.floatwindow;

import com.valnonor.sdk.ui.WebActivity;

/**
 * 悬浮窗打开的网页（用户协议、隐私政策），与 WebActivity 相同
 */
public class FloatWebActivity extends WebActivity {
}
