/*
 * Runs ChargeActivity on a 30-yuan order with discount 0.85 and bonus discount 0.9, against
 * ApiServer's five pay types. listen installs a PaymentListener that records the success or error
 * it receives. openPay builds the screen, waits for the pay types and the coupon count, and
 * selects one row. pay presses the pay button and waits until the screen finishes or its latest
 * dialog closes. Balances, coupons and flb are set on server.user("player1") before each screen
 * opens.
 */
package com.valnonor.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.WXH5PayActivity;
import com.valnonor.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PayViewTest extends SdkTest {
    /**
     * Row positions in the pay list, following the order of ApiServer.payTypes.
     */
    private static final int PTB = 0, DJQ = 1, STARCOIN = 2, ALIPAY = 3, WX = 4;
    private PaymentCallbackInfo paid;
    private PaymentErrorMsg refused;
    private ChargeActivity screen;
    private View root;
    private ApiServer.User user;

    @Before
    public void listen() {
        user = server.user("player1");
        ChargeActivity.paymentListener = new ChargeActivity.PaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                paid = info;
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                refused = msg;
            }
        };
    }

    private void openPay(int payType) throws Exception {
        OrderInfo order = new OrderInfo();
        order.setName("月卡");
        order.setPrice(30);
        order.setDiscount(0.85);
        order.setDiscount2(0.9);
        Intent intent = new Intent(activity, ChargeActivity.class).putExtra("order", order);
        screen = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        root = screen.getWindow().getDecorView();
        // Waits for both the pay-type list and the coupon count, which come from separate
        // requests.
        waitFor(() -> adapter(root).getCount() > 0 && text(root, "tv_coupon_count").length() > 0);
        row(root, payType).performClick();
    }

    private void pay() throws Exception {
        click(root, "btn_pay");
        waitFor(() -> screen.isFinishing() || !ShadowDialog.getLatestDialog().isShowing());
    }

    private void pickCoupon(int position) throws Exception {
        click(root, "ll_coupon");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        row(dialog, position).performClick();
    }

    /**
     * Seeds two coupons that player1 has claimed and not used: 5 off from 10, and 50 off from 100.
     * On a price of 30, /pay/coupons marks only the first as usable.
     */
    private void claimCoupons() {
        server.addCoupon(5, 10);
        server.addCoupon(50, 100);
        user.coupons.put("1", false);
        user.coupons.put("2", false);
    }

    @Test
    public void showsTheOrderThePayTypesAndTheirBalances() throws Exception {
        user.ttb = 500;
        user.djq = 20;
        user.starcoin = 7;
        user.flb = 3;
        openPay(PTB);
        assertEquals("月卡", text(root, "tv_name"));
        assertEquals("30.0", text(root, "tv_price"));
        // 0.85 reads as 8.5折 and 0.9 as a -10.0% bonus.
        assertEquals("8.5折", text(root, "tv_discount"));
        assertEquals("-10.0%", text(root, "tv_bonus"));
        assertEquals("(余额3.0)", text(root, "tv_flb_balance"));
        assertEquals("余额：500.0", text(row(root, PTB), "tv_balance"));
        assertEquals("余额：20.0", text(row(root, DJQ), "tv_balance"));
        assertEquals("余额：7.0", text(row(root, STARCOIN), "tv_balance"));
        assertTrue(view(row(root, PTB), "iv_select").isSelected());
        // With PTB selected the bonus row ll_billion is hidden. Alipay, whose dg in
        // ApiServer.payTypes is 1, shows it.
        assertEquals(View.GONE, view(root, "ll_billion").getVisibility());
        assertTrue(view(root, "lv").getLayoutParams().height > 0);
        row(root, ALIPAY).performClick();
        assertEquals(View.VISIBLE, view(root, "ll_billion").getVisibility());
    }

    @Test
    public void priceFollowsAUsableCouponFlbDiscountBonusAndRounding() throws Exception {
        claimCoupons();
        user.flb = 4.5;
        server.byCoupon = 0;
        openPay(PTB);
        assertEquals("1张可用>", text(root, "tv_coupon_count"));
        // Picking the unusable 50-off coupon leaves the coupon amount at 0.0, and the usable one
        // gives 5.0.
        pickCoupon(1);
        assertEquals("0.0", text(root, "tv_coupon_price"));
        pickCoupon(0);
        assertEquals("5.0", text(root, "tv_coupon_price"));
        ((Switch) view(root, "switch_flb")).setChecked(true);
        assertEquals("4.5", text(root, "tv_flb"));
        // With flb on, 30 − 5 − 4.5 = 20.5 yuan. PTB shows this as 205.0 platform coins at ten per
        // yuan, star coins show 21.0, and Alipay shows 20.5 × 0.85 = 17.425, rounded to 17.43.
        assertEquals("205.0平台币", text(root, "tv_money"));
        row(root, STARCOIN).performClick();
        assertEquals("21.0", text(root, "tv_money"));
        row(root, ALIPAY).performClick();
        assertEquals("17.43", text(root, "tv_money"));
        ((Switch) view(root, "switch_bonus")).setChecked(true);
        assertEquals(View.GONE, view(root, "ll_coupon").getVisibility());
        assertEquals("22.95", text(root, "tv_money"));
    }

    @Test
    public void balancePaymentTakesTheBalanceOrIsRefused() throws Exception {
        user.ttb = 500;
        openPay(PTB);
        // 30 yuan costs 300 ptb on ApiServer, leaving 200 of 500. The second try needs 300 again
        // and is refused.
        pay();
        assertEquals(30, paid.money, 0);
        assertEquals(200, user.ttb, 0);
        assertTrue(screen.isFinishing());
        openPay(PTB);
        pay();
        assertEquals("余额不足", refused.msg);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A refusal is toasted and passed to the listener, and it also finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alipayIsNotPaidByTheStandInUnlessNothingIsLeftToPay() throws Exception {
        openPay(ALIPAY);
        // PayTask.payV2 on this classpath answers resultStatus 6001 for any order, which the
        // screen reports as a failed payment.
        pay();
        waitFor(() -> refused != null);
        assertEquals("支付失败", refused.msg);
        claimCoupons();
        user.flb = 200;
        openPay(ALIPAY);
        pickCoupon(0);
        ((Switch) view(root, "switch_flb")).setChecked(true);
        // The 5-off coupon and 25 flb bring the amount to zero. ApiServer then settles at once
        // (code 11) without PayTask, taking 25 of the 200 flb, and the listener still gets the
        // order's full 30.
        pay();
        assertEquals(30, paid.money, 0);
        assertEquals(175, user.flb, 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wechatH5OpensThePayPageAndItsResultReachesTheListener() throws Exception {
        user.flb = 30;
        openPay(WX);
        pay();
        // The WeChat H5 pay page is started for a result with request code 200. Its url points at
        // ApiServer's /pay/wxh5 with the order's query.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(200, started.requestCode);
        assertTrue(started.intent.getStringExtra("url").startsWith(System.getProperty("valnonor.api.host") + "/pay/wxh5?"));
        WXH5PayActivity page = Robolectric.buildActivity(WXH5PayActivity.class, started.intent).setup().get();
        WebView wv = view(page.getWindow().getDecorView(), "wv");
        // The page's WebViewClient hands weixin links to another app instead of loading them.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
        // A cancelled result is reported as waiting to be confirmed, and it closes the screen.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("支付结果待确认", refused.msg);
        assertTrue(screen.isFinishing());
        openPay(WX);
        ((Switch) view(root, "switch_flb")).setChecked(true);
        pay();
        assertEquals(30, paid.money, 0);
        // With 30 flb covering the whole price, the order settles at zero, and Tracking logs it as
        // wx, CNY, 0.0.
        assertTrue(ShadowLog.getLogsForTag("Tracking").get(0).msg.contains("wx CNY 0.0"));
    }

    @Test
    public void aRefusalOrAFailedRequestLeavesThePayButtonUsable() throws Exception {
        for (int way : new int[]{WX, ALIPAY}) {
            ShadowToast.reset();
            // flb is 5 when the screen loads so that the switch can be turned on. It is then 0 on
            // the server, so ApiServer refuses the order as short of flb, and the button must stay
            // usable for another try.
            user.flb = 5;
            openPay(way);
            ((Switch) view(root, "switch_flb")).setChecked(true);
            user.flb = 0;
            pay();
            assertEquals("福利币不足", ShadowToast.getTextOfLatestToast());
            assertTrue(view(root, "btn_pay").isClickable());
        }
        // With the server down, the last screen stays open and shows the server-error toast.
        server.stop();
        pay();
        assertEquals("服务端异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(view(root, "btn_pay").isClickable());
        assertFalse(screen.isFinishing());
        server.start();
    }
}
