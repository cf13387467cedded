/*
 * Coupon claim page. init sets up a CouponAdapter in claim mode with an empty view and a child
 * click listener on each row's btn, then loads the list. Tapping a btn claims that coupon, and on
 * success the whole list is reloaded so the claimed row shows its new state.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.CouponAdapter;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

import java.util.List;

/**
 * 代金券：列出可领取的代金券，点击按钮领取
 */
public class WindowCoupon extends BaseWindow {

    /**
     * Assigned in init, which runs inside the BaseWindow constructor. The field has no
     * initializer, so that assignment survives the subclass's own field setup.
     */
    private CouponAdapter couponAdapter;

    public WindowCoupon(ValnonorWindow window) {
        // The one-argument form passes false, so the page shows with the bottom navigation.
        this(window, false);
    }

    /**
     * hideNav 为 true 时单独打开，没有底部导航
     */
    public WindowCoupon(ValnonorWindow window, boolean hideNav) {
        super(window.getContext());
        setHideNav(hideNav);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_coupon";
    }

    @Override
    protected void init() {
        couponAdapter = new CouponAdapter(false);
        ListView lv = findViewById("lv");
        lv.setAdapter(couponAdapter);
        couponAdapter.setEmptyView(lv, "valnonor_layout_empty");
        couponAdapter.addChildClickViewIds("btn");
        couponAdapter.setOnItemChildClickListener(new BaseListViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseListViewAdapter adapter, View view, int position) {
                // In claim mode the button is disabled for coupons whose status is "1", and a
                // disabled view does not deliver clicks, so claims come from unclaimed rows.
                getCoupon(couponAdapter.getItem(position).getId());
            }
        });
        getData();
    }

    private void getData() {
        GetDataImpl.getInstance(mContext).getCouponList(new ValnonorCallback<List<DeductionInfo>>() {
            @Override
            public void onSuccess(List<DeductionInfo> data) {
                // Replaces all rows; a null list clears them and the empty view appears.
                couponAdapter.setNewInstance(data);
            }

            @Override
            public void onFail(Exception e) {
                // On failure only a log entry is written, and the list keeps its previous rows.
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    private void getCoupon(String id) {
        GetDataImpl.getInstance(mContext).getCoupon(id, new ValnonorCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult data) {
                Toast.makeText(mContext, data.getB(), Toast.LENGTH_SHORT).show();
                if ("1".equals(data.getA())) {
                    // The list is reloaded from the server rather than edited locally, so the
                    // status and button text come from fresh data.
                    getData();
                }
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(mContext, "领取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }
}
