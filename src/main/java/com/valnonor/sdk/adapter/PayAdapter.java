/*
 * Lists payment methods and tracks one selected position. select redraws every row, so only the
 * row whose position matches has iv_select marked.
 */
package com.valnonor.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.PayListResult;

/**
 * 支付方式：名称、余额，选中的一行被标记
 */
public class PayAdapter extends BaseListViewAdapter<PayListResult.DataBean> {

    /**
     * Starts at 0, so the first row is selected by default. getSelectItem needs at least selected
     * + 1 items, or getItem throws.
     */
    private int selected;

    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public PayListResult.DataBean getSelectItem() {
        return getItem(selected);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_item_pay";
    }

    @Override
    protected void convert(View view, PayListResult.DataBean item, int position) {
        ((TextView) find(view, "tv_name")).setText(item.getB());
        TextView tvBalance = find(view, "tv_balance");
        // A null balance shows an empty label rather than the text "null".
        tvBalance.setText(item.getBalance() == null ? "" : "余额：" + item.getBalance());
        find(view, "iv_select").setSelected(position == selected);
    }
}
