/*
 * Tests the welfare page of the floating panel, opened through iv_3. It covers gift tabs by type,
 * claiming and copying gift codes, refusals and network failure, and the coupon tab. openWelfare
 * seeds two gifts on ApiServer, one starting now and one two days earlier. It then waits until the
 * all-types list holds both.
 */
package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.BaseDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WindowWelfareTest extends SdkTest {

    private View openWelfare() throws Exception {
        // Start times are in seconds, the unit ApiServer hands back as start_time.
        long now = System.currentTimeMillis() / 1000;
        server.addGift(1, "新手礼包", "金币x100", now);
        server.addGift(2, "VIP礼包", "钻石x10", now - 2 * 86400);
        View root = openPanel(0);
        click(root, "iv_3");
        waitFor(() -> adapter(root).getCount() == 2);
        return root;
    }

    @Test
    public void giftTabsListEachTypeMarkNewGiftsAndShowTheEmptyView() throws Exception {
        View root = openWelfare();
        // Only the gift starting now is marked new; the one from two days earlier is not.
        assertEquals(View.VISIBLE, view(row(root, 0), "tv_new").getVisibility());
        assertEquals(View.GONE, view(row(root, 1), "tv_new").getVisibility());
        // tv_3 lists type-2 gifts. The adapter is emptied at once and refilled when the answer
        // arrives, so the test checks before and after waiting.
        view(root, "tv_3").performClick();
        assertEquals(0, adapter(root).getCount());
        waitFor(() -> adapter(root).getCount() == 1);
        assertEquals("VIP礼包", text(row(root, 0), "tv_name"));
        click(root, "tv_4");
        // No gift is left for tv_4's list, so the ListView's empty view shows.
        assertEquals(View.VISIBLE, ((ListView) view(root, "lv")).getEmptyView().getVisibility());
    }

    @Test
    public void claimShowsTheCodeAndACopyButtonCopiesItAgain() throws Exception {
        View root = openWelfare();
        assertEquals("领取", text(row(root, 0), "btn"));
        // Claiming asks /float/gift, which makes a random code and stores it under the gift id.
        // The row's button becomes a copy button, and a dialog shows the same code.
        view(row(root, 0), "btn").performClick();
        waitFor(() -> "复制".equals(text(row(root, 0), "btn")));
        String code = server.user("player1").giftCodes.get("1");
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals(code, text(dialog.getWindow().getDecorView(), "tv_code"));
        dialog.findViewById("tv_confirm").performClick();
        assertFalse(dialog.isShowing());
        // Pressing a claimed row again copies its code to the clipboard and shows the code dialog
        // again.
        view(row(root, 0), "btn").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(code, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_code"));
    }

    @Test
    public void aRefusedOrFailedClaimSaysSo() throws Exception {
        View root = openWelfare();
        // A code stored for gift 2 beforehand makes ApiServer refuse the claim as already taken.
        server.user("player1").giftCodes.put("2", "ELSEWHERE");
        view(row(root, 1), "btn").performClick();
        waitFor(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
        // With the server down, the claim fails with a different toast. start() binds a new free
        // port and points GetDataImpl at it again.
        server.stop();
        view(row(root, 0), "btn").performClick();
        waitFor(() -> "领取失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        server.start();
    }

    @Test
    public void couponTabListsAndClaimsCouponsAndGiftTabReturns() throws Exception {
        // This username holds a space, & and =. It must be form-encoded to reach ApiServer as one
        // value, because the form parser splits on & and then on the first =.
        ValnonorSDKAppService.userinfo.username = "a b&c=d";
        server.addCoupon(5, 30);
        View root = openWelfare();
        click(root, "tv_coupon");
        waitFor(() -> adapter(root).getCount() == 1);
        assertEquals("领取", text(row(root, 0), "btn"));
        view(row(root, 0), "btn").performClick();
        // The claimed row's button changes to 已领取 and a success toast follows.
        waitFor(() -> "已领取".equals(text(row(root, 0), "btn")));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        click(root, "tv_gift");
        assertEquals("新手礼包", text(row(root, 0), "tv_name"));
    }
}
