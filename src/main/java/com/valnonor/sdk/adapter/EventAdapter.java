/*
 * Binds ActivityResult.ListsBean rows to the event layout: title, date and a tv_new marker.
 */
package com.valnonor.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.ActivityResult;

/**
 * 活动：标题、日期、新活动标记
 */
public class EventAdapter extends BaseListViewAdapter<ActivityResult.ListsBean> {

    @Override
    protected String getLayoutId() {
        return "valnonor_item_event";
    }

    @Override
    protected void convert(View view, ActivityResult.ListsBean item, int position) {
        ((TextView) find(view, "tv_title")).setText(item.getPost_title());
        ((TextView) find(view, "tv_date")).setText(item.getPost_date());
        // GONE rather than INVISIBLE, so rows without the marker give up its space. The flag is
        // whatever setNew last stored, and the default false hides it.
        find(view, "tv_new").setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
    }
}
