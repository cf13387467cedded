/*
 * Tests the panel's navigation. Tapping each of the four nav icons must select only that icon and
 * show its window, each window being recognised by a view only it contains. Tapping the empty area
 * must close the panel, and reopening the same panel with event 1 must show the coupon window
 * alone, with the nav bar hidden.
 */
package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.valnonor.sdk.SdkTest;

import org.junit.Test;

public class ValnonorWindowTest extends SdkTest {

    @Test
    public void navSelectsTheTappedIconAndShowsItsWindow() throws Exception {
        View root = openPanel(0);
        click(root, "iv_2");
        assertNotNull(view(root, "iv_rebate"));
        for (String icon : new String[]{"iv_1", "iv_2", "iv_3", "iv_4"}) {
            assertEquals(icon.equals("iv_2"), view(root, icon).isSelected());
        }
        click(root, "iv_3");
        assertNotNull(view(root, "tv_gift"));
        click(root, "iv_1");
        assertNotNull(view(root, "wv"));
        click(root, "iv_4");
        assertNotNull(view(root, "tv_copy"));
        // After the tv_1 click the nav bar is expected to be gone.
        click(root, "tv_1");
        assertEquals(View.GONE, view(root, "ll_nav").getVisibility());
    }

    @Test
    public void tapOnTheEmptyAreaClosesAndThePanelReopensWithEventOneAsTheCouponWindowAlone() throws Exception {
        View root = openPanel(0);
        // A click on the root itself stands for a tap outside the content.
        root.performClick();
        assertFalse(shownPanels().contains(root));
        // The same ValnonorWindowImpl object is shown again after closing.
        panel.showWindow(1);
        View reopened = shownPanels().get(shownPanels().size() - 1);
        assertEquals("代金券", text(reopened, "tv_title"));
        assertEquals(View.GONE, view(reopened, "ll_nav").getVisibility());
        reopened.performClick();
        assertFalse(shownPanels().contains(reopened));
    }
}
