/*
 * Tests the panel's page of trumpet accounts, opened through tv_1. It covers adding and renaming
 * through a BaseDialog, the two box links, and switching between the normal and recycled lists.
 * ApiServer keeps the accounts per user. Tests seed server.user("player1").trumpets before opening
 * the page and read rows back through the list's adapter.
 */
package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.stub.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WindowTrumpetTest extends SdkTest {

    private View openTrumpets() throws Exception {
        View root = openPanel(0);
        click(root, "tv_1");
        return root;
    }

    @Test
    public void addDialogCountsClearsRefusesEmptyAndAddsAnAccount() throws Exception {
        View root = openTrumpets();
        // With no accounts seeded, the one row is the account that ApiServer creates from the
        // request's tr field when the user has none.
        waitFor(() -> adapter(root).getCount() == 1);
        click(root, "tv_add");
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        EditText et = dialog.findViewById("et");
        et.setText("新号");
        // The counter shows the text's length, which is 2 for the two characters typed.
        assertEquals("2", ((TextView) dialog.findViewById("tv_count")).getText().toString());
        // iv_clear empties the field, so the next submit meets the empty-name toast.
        dialog.findViewById("iv_clear").performClick();
        dialog.findViewById("tv_add").performClick();
        assertEquals("请输入小号名", ShadowToast.getTextOfLatestToast());
        et.setText("新号");
        dialog.findViewById("tv_add").performClick();
        waitFor(() -> adapter(root).getCount() == 2);
        assertEquals("添加小号成功", ShadowToast.getTextOfLatestToast());
        // ApiServer appends new accounts, so the new one is the second row, with username
        // player1_2 (c, "_", then the list size plus one).
        assertEquals("新号", text(row(root, 1), "tv_nickname"));
        click(root, "tv_add");
        dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById("tv_cancel").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listsTheTrumpetAccountsFromTheServerAndEditRenamesThatRowsAccount() throws Exception {
        // Seeding two accounts keeps ApiServer from adding the tr account, so the list is exactly
        // these two, in this order.
        server.user("player1").trumpets.add(new ApiServer.Trumpet("player1_1", "甲"));
        server.user("player1").trumpets.add(new ApiServer.Trumpet("player1_2", "乙"));
        View root = openTrumpets();
        waitFor(() -> adapter(root).getCount() == 2);
        assertEquals("player1_2", text(row(root, 1), "tv_username"));
        // The edit icon opens the same dialog under a rename title. The rename is sent for that
        // row's username, and the untouched first row confirms that no other account changed.
        view(row(root, 1), "iv_edit").performClick();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals("修改小号昵称", ((TextView) dialog.findViewById("tv_title")).getText().toString());
        ((EditText) dialog.findViewById("et")).setText("丙");
        dialog.findViewById("tv_add").performClick();
        waitFor(() -> "丙".equals(text(row(root, 1), "tv_nickname")));
        assertEquals("甲", text(row(root, 0), "tv_nickname"));
    }

    @Test
    public void sellAndEmptyViewOpenTheBox() throws Exception {
        installBox();
        View root = openTrumpets();
        click(root, "tv_sell");
        // tv_sell and the empty view each start an activity, and the two carry different actionId
        // values.
        assertEquals(13, shadowOf(activity).getNextStartedActivity().getIntExtra("actionId", 0));
        click(root, "ll_empty");
        assertEquals(14, shadowOf(activity).getNextStartedActivity().getIntExtra("actionId", 0));
    }

    @Test
    public void recycleModeListsTheRecycledAccountsOrTheEmptyView() throws Exception {
        ApiServer.Trumpet recycled = new ApiServer.Trumpet("player1_9", "回收号");
        recycled.recycled = true;
        server.user("player1").trumpets.add(new ApiServer.Trumpet("player1_1", "甲"));
        server.user("player1").trumpets.add(recycled);
        View root = openTrumpets();
        // The normal list leaves out recycled accounts, so only 甲 shows at first.
        waitFor(() -> adapter(root).getCount() == 1);
        click(root, "tv_recycle");
        // In recycle mode the button reads 取消, and ApiServer answers recycle=1 with recycled
        // accounts only.
        assertEquals("取消", text(root, "tv_recycle"));
        waitFor(() -> adapter(root).getCount() == 1);
        assertEquals("回收号", text(row(root, 0), "tv_nickname"));
        assertEquals(View.GONE, view(root, "ll_empty").getVisibility());
        // Once the account is un-recycled on the server, the normal list shows both accounts.
        // Recycle mode then has nothing to show, so ll_empty appears and the adapter is empty.
        recycled.recycled = false;
        click(root, "tv_recycle");
        assertEquals("回收", text(root, "tv_recycle"));
        waitFor(() -> adapter(root).getCount() == 2);
        click(root, "tv_recycle");
        waitFor(() -> view(root, "ll_empty").getVisibility() == View.VISIBLE);
        assertEquals(0, adapter(root).getCount());
        // Back returns to the panel's main page.
        click(root, "iv_back");
        assertNotNull(view(root, "tv_copy"));
    }
}
