/*
 * Payment screen whose whole content is a PayView root. Results go to the static paymentListener,
 * which must be non-null when onActivityResult runs, because it calls the listener directly.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.view.PayView;

/**
 * 支付界面。intent 的 order 为 OrderInfo；游戏在启动前设置 paymentListener
 */
public class ChargeActivity extends Activity {

    public static PaymentListener paymentListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PayView(this).getRootView());
    }

    /**
     * 微信 H5 支付页关闭（请求码 200）。支付结果以服务端为准，这里不报告成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. For 200 the listener gets paymentError with the raw
        // resultCode and the order price, and then the activity finishes.
        if (requestCode == 200) {
            PaymentErrorMsg msg = new PaymentErrorMsg();
            msg.code = resultCode;
            msg.msg = "支付结果待确认";
            // The launching intent must carry the order extra; without it the cast gives null and
            // getPrice throws.
            msg.money = ((OrderInfo) getIntent().getSerializableExtra("order")).getPrice();
            paymentListener.paymentError(msg);
            finish();
        }
    }

    public interface PaymentListener {
        void paymentSuccess(PaymentCallbackInfo info);

        void paymentError(PaymentErrorMsg msg);
    }
}
