/*
 * Tests the events list in the panel's second window. The API server is seeded with one event
 * starting today and the rest starting yesterday, then the panel opens on that window. The checks
 * cover the new badge on today's event only, pages of ten rows, and a footer row that says whether
 * the list ended or a load failed. They also cover retrying from that footer, and opening an event
 * or the rebate page in the web window, with back returning to the list.
 */
package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.SdkTest;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WindowEventTest extends SdkTest {

    private View openEvents(int count) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Today's event starts at midnight, so it is the only one expected to carry the new badge.
        server.addEvent("今日活动", "http://events.test/today", today + " 00:00:00");
        // 86400000 ms is one day; the other events start one second before today begins.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        for (int i = 2; i <= count; i++) {
            server.addEvent("活动" + i, "http://events.test/" + i, yesterday + " 23:59:59");
        }
        View root = openPanel(0);
        click(root, "iv_2");
        return root;
    }

    /** Lays the list out tall enough to show every row, as a scroll to its end does. */
    private void scrollToEnd(View root) {
        ListView lv = view(root, "lv");
        // A 20000-pixel-tall layout makes every row visible, which triggers loading the next page.
        lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 320, 20000);
    }

    private String footer(View root) {
        ListView lv = view(root, "lv");
        // The last adapter position is the footer row, so this reads its status text.
        return ((TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getText().toString();
    }

    @Test
    public void firstPageListsTheEventsAndMarksTodaysAsNew() throws Exception {
        View root = openEvents(2);
        waitFor(() -> adapter(root).getCount() == 2);
        assertEquals("今日活动", text(row(root, 0), "tv_title"));
        assertEquals(View.VISIBLE, view(row(root, 0), "tv_new").getVisibility());
        assertEquals(View.GONE, view(row(root, 1), "tv_new").getVisibility());
        assertEquals("没有更多了", footer(root));
    }

    @Test
    public void scrollingLoadsTheNextPageAndAFailedLoadRetriesIt() throws Exception {
        View root = openEvents(12);
        waitFor(() -> adapter(root).getCount() == 10);
        // With the server stopped, the request for the second page fails.
        server.stop();
        scrollToEnd(root);
        waitFor(() -> "加载失败，点击重试".equals(footer(root)));
        server.start();
        ListView lv = view(root, "lv");
        // The retry goes through the click handler of a footer view freshly built by the adapter.
        lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
        waitFor(() -> adapter(root).getCount() == 12);
        assertEquals("活动12", text(row(root, 11), "tv_title"));
        assertEquals("没有更多了", footer(root));
    }

    @Test
    public void eventAndRebatePagesOpenInTheWebWindowAndGoBack() throws Exception {
        View root = openEvents(1);
        waitFor(() -> adapter(root).getCount() == 1);
        row(root, 0).performClick();
        assertEquals("今日活动", text(root, "tv_title"));
        assertEquals("http://events.test/today", shadowOf((WebView) view(root, "wv")).getLastLoadedUrl());
        click(root, "iv_back");
        click(root, "iv_rebate");
        assertEquals("返利", text(root, "tv_title"));
        // Expected rebate URL: the host property plus the path, with username, appid and agent id
        // from the session.
        assertEquals(System.getProperty("valnonor.api.host") + "/float/rebate?username=player1&appid=a1&cpsId=k1",
                shadowOf((WebView) view(root, "wv")).getLastLoadedUrl());
        click(root, "iv_back");
        assertNotNull(view(root, "iv_rebate"));
    }
}
