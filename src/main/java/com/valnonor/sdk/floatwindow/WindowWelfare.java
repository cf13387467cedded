/*
 * A page with gift and coupon tabs that shows one child window at a time inside the body
 * FrameLayout, taken from the top of a private stack. Each tab tap updates the selected state of
 * both labels and pushes that tab's window. WindowGift is built in init, and WindowCoupon is built
 * only on the first coupon tap and then reused.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.util.Logger;

import java.util.Stack;

public class WindowWelfare extends BaseWindow implements View.OnClickListener {

    private TextView tvGift;
    private TextView tvCoupon;
    private FrameLayout body;
    private WindowCoupon coupon;
    private WindowGift gift;
    private Stack<BaseWindow> stacks;
    private final ValnonorWindow window;

    public WindowWelfare(ValnonorWindow valnonorWindow) {
        super(valnonorWindow.getContext());
        this.window = valnonorWindow;
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_welfare";
    }

    @Override
    protected void init() {
        stacks = new Stack<>();
        tvGift = findViewById("tv_gift");
        tvGift.setOnClickListener(this);
        tvGift.setSelected(true);
        tvCoupon = findViewById("tv_coupon");
        tvCoupon.setOnClickListener(this);

        body = findViewById("body");

        // The gift tab gets this page as its host, while the coupon tab gets the outer
        // ValnonorWindow.
        gift = new WindowGift(this);
        addWindowToStack(gift);
    }

    @Override
    public void onClick(View v) {
        if (v == tvGift) {
            tvGift.setSelected(true);
            tvCoupon.setSelected(false);
            addWindowToStack(gift);
        } else if (v == tvCoupon) {
            tvGift.setSelected(false);
            tvCoupon.setSelected(true);
            if (coupon == null) {
                coupon = new WindowCoupon(window);
            }
            addWindowToStack(coupon);
        }
    }

    /**
     * A non-null window is pushed and shown, and null pops the top and shows the window beneath
     * it. Each tab tap pushes again, so with null there must be at least two entries, because
     * Stack.peek throws EmptyStackException once the stack is empty.
     */
    public void addWindowToStack(BaseWindow baseWindow) {
        Logger.msg("addWindowToStack");
        // Cleared first so body holds exactly one child, the window now on top.
        body.removeAllViews();
        if (baseWindow != null) {
            stacks.push(baseWindow);
        } else {
            stacks.pop();
        }
        body.addView(stacks.peek().getRootView());

    }
}
