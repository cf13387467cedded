/*
 * Binds DeductionInfo rows to the coupon layout; forPay chooses which flag drives the button's
 * text and enabled state.
 */
package com.valnonor.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.DeductionInfo;

/**
 * 代金券：领券列表的按钮显示是否已领取，支付时的按钮显示本单是否可用
 */
public class CouponAdapter extends BaseListViewAdapter<DeductionInfo> {

    private final boolean forPay;

    public CouponAdapter(boolean forPay) {
        this.forPay = forPay;
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_item_coupon";
    }

    @Override
    protected void convert(View view, DeductionInfo item, int position) {
        ((TextView) find(view, "tv_money")).setText("¥" + item.getCoupon_money());
        ((TextView) find(view, "tv_name")).setText(item.getName());
        TextView btn = find(view, "btn");
        if (forPay) {
            btn.setText("1".equals(item.getAv()) ? "可用" : "不可用");
        } else {
            btn.setText("1".equals(item.getStatus()) ? "已领取" : "领取");
        }
        // Enabled state uses the same test as the text. In pay mode, av "1" enables the button. In
        // claim mode, status "1" disables it, and any other value, null included, leaves it
        // enabled.
        btn.setEnabled(forPay ? "1".equals(item.getAv()) : !"1".equals(item.getStatus()));
    }
}
