/*
 * Runnable walkthrough of how a game drives the SDK. It seeds the API server's record for player1,
 * fills the static session as a game's sign-in would, and opens the floating panel on a plain
 * Activity. It then registers a payment listener and starts ChargeActivity with an order. After
 * each screen it waits a fixed time for the server's answers and prints the text of chosen views.
 * It asserts nothing.
 */
package com.valnonor.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DeviceMsg;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.UserInfo;
import com.valnonor.sdk.floatwindow.ValnonorWindowImpl;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The README's start: the game's part, run in Robolectric (Android's stand-in here) against the
 * API stand-in. It opens the panel and the pay screen and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        // Seeded before the panel opens, so the first request already sees these values.
        server.user("player1").nickname = "小明";
        server.user("player1").ttb = 500;

        // The game's sign-in fills the session.
        ValnonorSDKAppService.userinfo = new UserInfo();
        ValnonorSDKAppService.userinfo.username = "player1";
        ValnonorSDKAppService.userinfo.trumpetusername = "player1_1";
        ValnonorSDKAppService.dm = new DeviceMsg();
        ValnonorSDKAppService.dm.imeil = "imei-1";
        ValnonorSDKAppService.gameid = "g1";
        ValnonorSDKAppService.appid = "a1";
        ValnonorSDKAppService.agentid = "k1";

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Called with no argument. The panel is then taken as the last window added.
        new ValnonorWindowImpl(game).showWindow();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        View panel = windows.get(windows.size() - 1);
        show(panel, "main window", "tv_nickname", "tv_username");

        // The listener is static and set before the pay screen starts; the success and error
        // callbacks just print what they receive.
        ChargeActivity.paymentListener = new ChargeActivity.PaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                System.out.println("paid " + info.money);
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                System.out.println("not paid: " + msg.msg);
            }
        };
        // The order carries a name, a price of 30 and two discount factors, and it reaches the pay
        // screen through the "order" extra.
        OrderInfo order = new OrderInfo();
        order.setName("月卡");
        order.setPrice(30);
        order.setDiscount(0.85);
        order.setDiscount2(0.9);
        // Putting OrderInfo in an extra requires it to be Serializable or Parcelable.
        Intent intent = new Intent(game, ChargeActivity.class).putExtra("order", order);
        Activity pay = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        show(pay.getWindow().getDecorView(), "pay screen", "tv_name", "tv_price", "tv_discount", "tv_bonus",
                "tv_flb_balance", "tv_coupon_count", "tv_money");
        server.stop();
    }

    /** Waits for the server's answers (they arrive on the main looper), then prints the views. */
    private static void show(View root, String title, String... ids) throws InterruptedException {
        // A fixed 100 rounds of a 20 ms sleep plus a looper idle, about two seconds, with no
        // condition for stopping early. Answers that arrive later are not printed.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + title);
        for (String id : ids) {
            // Resolves each id by name in the view's package, as MResource does.
            TextView view = root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
            System.out.println(id + ": " + view.getText());
        }
    }
}
