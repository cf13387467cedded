/*
 * Base class for the Robolectric tests. Before each test it starts a fresh API server, builds a
 * plain Activity to host the panel, and fills ValnonorSDKAppService's static session with
 * player1's account, device and game ids; the server stops after each test. Answers arrive on the
 * main looper, so waitFor idles that looper in a loop until a condition holds or five seconds
 * pass. The other helpers open the panel, find views by id name, click, read text, reach the list
 * adapter and register a box app.
 */
package com.valnonor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.domain.DeviceMsg;
import com.valnonor.sdk.domain.UserInfo;
import com.valnonor.sdk.floatwindow.ValnonorWindowImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

/** Signs in player1 against a fresh API stand-in, on an Activity, as a game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * A new server per test instance, so data seeded in one test does not reach the next.
     */
    protected final ApiServer server = new ApiServer();
    protected Activity activity;
    protected ValnonorWindowImpl panel;

    @Before
    public void signIn() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        user.username = "player1";
        user.trumpetusername = "player1_1";
        ValnonorSDKAppService.userinfo = user;
        ValnonorSDKAppService.dm = new DeviceMsg();
        ValnonorSDKAppService.dm.imeil = "imei-1";
        ValnonorSDKAppService.gameid = "g1";
        ValnonorSDKAppService.appid = "a1";
        ValnonorSDKAppService.agentid = "k1";
        // The static session outlives a test, so roleInfo and isCloseQuick are reset here; the
        // logout test leaves isCloseQuick set to true.
        ValnonorSDKAppService.roleInfo = null;
        ValnonorSDKAppService.isCloseQuick = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, as the answers arrive on it. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is five seconds from the start.
        long end = System.currentTimeMillis() + 5000;
        // The looper is idled once before the first check, so answers that were already posted
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping between checks gives background request threads time to post their results.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected List<View> shownPanels() {
        // Robolectric's window manager shadow records every view added as a window, so the panel
        // appears in this list.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** Opens the panel and returns its root view once the first window has loaded. */
    protected View openPanel(int event) throws Exception {
        panel = new ValnonorWindowImpl(activity);
        panel.showWindow(event);
        // The panel is the most recently added window.
        View root = shownPanels().get(shownPanels().size() - 1);
        // With event 0 this waits until tv_nickname has text, meaning the main window has loaded.
        // With any other event the condition holds at the first check, after one idle.
        waitFor(() -> event != 0 || text(root, "tv_nickname").length() > 0);
        return root;
    }

    /** Installs the platform's box app, which Util.skipToBox opens. */
    protected void installBox() {
        // Registers a launcher activity for com.valnonor.box, so getLaunchIntentForPackage stops
        // returning null. This works only while valnonor_box_package names that package.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.valnonor.box";
        info.activityInfo.name = "com.valnonor.box.Main";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.valnonor.box");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, info);
    }

    protected BaseListViewAdapter<?> adapter(View root) {
        Adapter adapter = ((ListView) view(root, "lv")).getAdapter();
        // ListView wraps the adapter in a HeaderViewListAdapter once headers or footers exist;
        // this unwraps it to reach the SDK's adapter.
        return (BaseListViewAdapter<?>) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** The list's row at position, as the list shows it. */
    protected View row(View root, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so no layout
        // pass is needed.
        return adapter(root).getView(position, null, view(root, "lv"));
    }

    protected <T extends View> T view(View root, String idName) {
        return root.findViewById(MResource.getIdByName(activity, "id", idName));
    }

    protected void click(View root, String idName) throws Exception {
        view(root, idName).performClick();
        // A condition that is always true makes waitFor idle the main looper once, which runs
        // whatever the click posted.
        waitFor(() -> true);
    }

    protected String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }

    protected void waitText(View root, String idName, String expected) throws Exception {
        waitFor(() -> expected.equals(text(root, idName)));
    }
}
