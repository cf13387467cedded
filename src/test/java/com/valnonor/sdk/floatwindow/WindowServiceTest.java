/*
 * Drives the floating panel's customer-service page through Robolectric. The first test walks the
 * WebView's history to find when the back arrow shows. The second feeds three kinds of link to the
 * page's WebViewClient and checks where each one goes: kept in the WebView, sent to another app,
 * or opened in WebActivity.
 */
package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.ui.WebActivity;

import org.junit.Test;

public class WindowServiceTest extends SdkTest {
    /**
     * This is the first address the page loads. The back arrow stays hidden while this is the
     * current page.
     */
    private static final String PAGE = "http://api.sdk-host.example/sdkapicoupon2/sdkservicesdk/sdk_kefu_index"
            + "?username=player1&type=android&cpsId=k1&appid=a1";

    @Test
    public void servicePageLoadsAndBackShowsOnlyOnOtherPages() throws Exception {
        View root = openPanel(0);
        click(root, "iv_1");
        WebView wv = view(root, "wv");
        assertEquals(PAGE, shadowOf(wv).getLastLoadedUrl());
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onPageStarted(wv, PAGE, null);
        assertEquals(View.INVISIBLE, view(root, "iv_back").getVisibility());
        // History entries are pushed by hand so that goBack, which the back arrow uses, has an
        // entry to return to.
        shadowOf(wv).pushEntryToHistory(PAGE);
        shadowOf(wv).pushEntryToHistory("http://help.test/faq");
        client.onPageStarted(wv, "http://help.test/faq", null);
        assertEquals(View.VISIBLE, view(root, "iv_back").getVisibility());
        // Going back lands on PAGE again, so the arrow hides once more.
        click(root, "iv_back");
        assertEquals(PAGE, wv.getUrl());
        assertEquals(View.INVISIBLE, view(root, "iv_back").getVisibility());
    }

    @Test
    public void linksGoToTheChatPageTheWebViewOrAnotherApp() throws Exception {
        View root = openPanel(0);
        click(root, "iv_1");
        WebView wv = view(root, "wv");
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Returning false lets the WebView load an ordinary https page itself. A link with another
        // scheme goes to another app as a browsable VIEW intent. The chat page's address opens in
        // WebActivity under its own title.
        assertFalse(client.shouldOverrideUrlLoading(wv, "https://help.test/faq"));
        assertTrue(client.shouldOverrideUrlLoading(wv, "mqqwpa://im/chat?uin=1"));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertTrue(other.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://demo5.faqrobot.cn/webchatbot/h5chat.html?x=1"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("智能客服", chat.getStringExtra("title"));
    }
}
