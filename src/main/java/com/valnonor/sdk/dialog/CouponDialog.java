/*
 * Shows coupons in pay mode inside a dialog. Tapping a row closes the dialog and passes that row's
 * DeductionInfo to the caller's listener.
 */
package com.valnonor.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.CouponAdapter;
import com.valnonor.sdk.domain.DeductionInfo;

import java.util.List;

/**
 * 选择代金券：点击一张即交给调用方并关闭
 */
public class CouponDialog extends BaseDialog {

    public CouponDialog(Activity activity, List<DeductionInfo> coupons, final OnItemClickListener listener) {
        super(activity);
        setContentView("valnonor_dialog_coupon");
        ListView lv = findViewById("lv");
        final CouponAdapter adapter = new CouponAdapter(true);
        lv.setAdapter(adapter);
        // The empty view is attached before the data is set, so an empty or null coupons list
        // shows it at once.
        adapter.setEmptyView(lv, "valnonor_layout_empty");
        adapter.setNewInstance(coupons);
        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListViewAdapter baseAdapter, View view, int position) {
                // The dialog is dismissed first, and then the listener gets the item at the tapped
                // position from the adapter, whose data dismiss does not change.
                dismiss();
                listener.onItemClick(adapter.getItem(position));
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(DeductionInfo deductionInfo);
    }
}
