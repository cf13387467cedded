/*
 * Binds FloatTrumpetResult.CBean rows to the trumpet layout with nickname and username. convert
 * sets no listener on iv_edit, so clicks on it must be wired through addChildClickViewIds.
 */
package com.valnonor.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.FloatTrumpetResult;

/**
 * 小号：昵称、账号和修改按钮 iv_edit
 */
public class TrumpAdapter extends BaseListViewAdapter<FloatTrumpetResult.CBean> {

    @Override
    protected String getLayoutId() {
        return "valnonor_item_trumpet";
    }

    @Override
    protected void convert(View view, FloatTrumpetResult.CBean item, int position) {
        ((TextView) find(view, "tv_nickname")).setText(item.getNickname());
        ((TextView) find(view, "tv_username")).setText(item.getUsername());
    }
}
