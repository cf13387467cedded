/*
 * Tests the panel's main window against the API server. Nickname, account and avatar must come
 * from the server, with the defaults shown when it sends none. Copy must put game, trumpet account
 * and role on the clipboard. Logout must ask first, and only on confirm clear the session and
 * close the panel. The box buttons must launch the box app with an actionId and the username, or
 * toast when the app is missing.
 */
package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.RoleInfo;
import com.valnonor.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WindowMainTest extends SdkTest {

    @Test
    public void mainWindowShowsTheServersNicknameAccountAndAvatar() throws Exception {
        server.user("player1").nickname = "小明";
        server.user("player1").avatar = System.getProperty("valnonor.api.host") + "/avatar.png";
        server.user("player1").trumpets.add(new com.valnonor.stub.ApiServer.Trumpet("old", "旧号"));
        server.user("player1").trumpets.get(0).recycled = true;
        View root = openPanel(0);
        waitText(root, "tv_nickname", "小明");
        assertEquals("账号：player1", text(root, "tv_username"));
        assertEquals(View.VISIBLE, view(root, "btn_1").getVisibility());
        ImageView avatar = view(root, "iv_user");
        waitFor(() -> avatar.getDrawable() != null);
        // A loaded avatar is recognised by not having been created from the default logo resource.
        assertNotEquals(logo(), shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutNicknameOrHttpAvatarTheDefaultsShow() throws Exception {
        // An avatar value that is not an http URL; the default logo is expected.
        server.user("player1").avatar = "none";
        View root = openPanel(0);
        waitText(root, "tv_nickname", "昵称");
        Drawable avatar = ((ImageView) view(root, "iv_user")).getDrawable();
        assertEquals(logo(), shadowOf(avatar).getCreatedFromResId());
        assertEquals(View.GONE, view(root, "btn_1").getVisibility());
    }

    @Test
    public void copyPutsGameTrumpetAndRoleOnTheClipboard() throws Exception {
        server.gameNames.put("g1", "仙侠传");
        ValnonorSDKAppService.roleInfo = new RoleInfo("一区", "剑客", "r9");
        View root = openPanel(0);
        // Waiting for the nickname ensures the main window has its server data before copying.
        waitText(root, "tv_nickname", "昵称");
        click(root, "tv_copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Game name comes from the server's gameNames entry for g1, the account from
        // trumpetusername, and zone, role name and role id from roleInfo.
        assertEquals("游戏名：仙侠传\n游戏账号（小号账号）：player1_1\n区服：一区\n角色名：剑客\n角色ID：r9",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksThenEndsTheSessionAndClosesThePanel() throws Exception {
        View root = openPanel(0);
        waitText(root, "tv_nickname", "昵称");
        click(root, "tv_3");
        // The confirmation dialog is a BaseDialog; cancel only closes it and leaves the panel
        // shown.
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById("tv_cancel").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shownPanels().contains(root));
        click(root, "tv_3");
        dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById("tv_confirm").performClick();
        // Confirming nulls userinfo and sets isCloseQuick; SdkTest's signIn resets both for the
        // next test.
        assertNull(ValnonorSDKAppService.userinfo);
        assertTrue(ValnonorSDKAppService.isCloseQuick);
        assertFalse(shownPanels().contains(root));
    }

    @Test
    public void boxButtonsOpenTheBoxAppOrSayItIsMissing() throws Exception {
        View root = openPanel(0);
        waitText(root, "tv_nickname", "昵称");
        // No box app is registered yet, so this click shows the missing-app toast.
        click(root, "tv_4");
        assertEquals("请先安装盒子", ShadowToast.getTextOfLatestToast());
        installBox();
        click(root, "btn_1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valnonor.box", intent.getPackage());
        // The box receives an actionId extra, 14 for btn_1 and 9 for btn_2, together with the
        // username.
        assertEquals(14, intent.getIntExtra("actionId", 0));
        assertEquals("player1", intent.getStringExtra("username"));
        click(root, "btn_2");
        assertEquals(9, shadowOf(activity).getNextStartedActivity().getIntExtra("actionId", 0));
    }

    /**
     * Id of the default avatar drawable, looked up by name as the SDK does.
     */
    private int logo() {
        return MResource.getIdByName(activity, "drawable", "mily_user_logo");
    }
}
