/*
 * Binds GiftBean rows to the gift layout: name, content, a new marker, and a button whose text
 * depends on status.
 */
package com.valnonor.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.GiftBean;

/**
 * 礼包：已领取（status 为 "1"）的按钮为复制，其余为领取
 */
public class GiftAdapter extends BaseListViewAdapter<GiftBean> {

    /**
     * Stored only for callers; convert never reads it.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_item_gift";
    }

    @Override
    protected void convert(View view, GiftBean item, int position) {
        ((TextView) find(view, "tv_name")).setText(item.getName());
        ((TextView) find(view, "tv_content")).setText(item.getContent());
        find(view, "tv_new").setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        ((TextView) find(view, "btn")).setText("1".equals(item.getStatus()) ? "复制" : "领取");
    }
}
