/*
 * Exercises the settings page of the floating panel, which openSettings reaches through tv_2. It
 * covers the nickname dialog, the password form with its SMS code, the real-name form, the version
 * line and the policy pages. Each form is first checked against the toasts it shows for incomplete
 * input. It is then checked against what ApiServer stored, read back through
 * server.user("player1").
 */
package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.BaseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WindowSettingTest extends SdkTest {

    private View openSettings() throws Exception {
        View root = openPanel(0);
        click(root, "tv_2");
        return root;
    }

    /**
     * Sets the text directly on the field, so each test fills only the fields that the step being
     * checked needs.
     */
    private void type(View root, String idName, String text) {
        ((EditText) view(root, idName)).setText(text);
    }

    @Test
    public void nicknameGoesToTheServerAndShowsWhenTheMainWindowLoadsAgain() throws Exception {
        View root = openSettings();
        click(root, "tv_nickname");
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById("tv_add").performClick();
        // Submitting an empty name only toasts, and the dialog stays open for the next try.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById("et")).setText("阿强");
        // tv_count follows the length of the text in characters, so the two characters typed give
        // "2".
        assertEquals("2", ((TextView) dialog.findViewById("tv_count")).getText().toString());
        dialog.findViewById("tv_add").performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // The panel is opened again so that it fetches /float/main. Its uinfo.nicename is the name
        // that /float/nickname has just stored.
        root.performClick();
        assertEquals("阿强", text(openPanel(0), "tv_nickname"));
    }

    @Test
    public void passwordFormTogglesEyesAndRefusesIncompleteInput() throws Exception {
        server.user("player1").password = "old123";
        View root = openSettings();
        click(root, "tv_password");
        // The password form hides ll_nav while it is shown.
        assertEquals(View.GONE, view(root, "ll_nav").getVisibility());
        // iv_1 is the eye beside the old password. It switches et_old to a visible-password input
        // type.
        click(root, "iv_1");
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) view(root, "et_old")).getInputType());
        // The form checks in a fixed order. The new passwords must match first, then the old
        // password must not be empty, and the code comes last. Each step therefore fills in just
        // enough to reach the next message.
        type(root, "et_new", "a");
        click(root, "tv_confirm");
        assertEquals("新密码前后不一致", ShadowToast.getTextOfLatestToast());
        type(root, "et_new2", "a");
        click(root, "tv_confirm");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(root, "et_old", "old123");
        click(root, "tv_confirm");
        // This toast comes from the form itself, since ApiServer's own refusal of a wrong code
        // reads differently.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("old123", server.user("player1").password);
    }

    @Test
    public void codeCountsDownAndOnlyTheRightOldPasswordChangesIt() throws Exception {
        server.user("player1").password = "old123";
        View root = openSettings();
        click(root, "tv_password");
        // btn_yzm asks /float/sms, which stores a new code from 100000 to 999999 on the user. The
        // button then disables itself and counts down from 60s.
        click(root, "btn_yzm");
        waitFor(() -> !view(root, "btn_yzm").isEnabled());
        assertEquals("60s", text(root, "btn_yzm"));
        type(root, "et_old", "wrong");
        type(root, "et_new", "new456");
        type(root, "et_new2", "new456");
        // The code is read back from ApiServer, which checks it before the old password. So the
        // refusal here comes from the wrong old password.
        type(root, "et_yzm", server.user("player1").smsCode);
        click(root, "tv_confirm");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the panel shown.
        assertTrue(shownPanels().contains(root));
        // The same code is reused, because ApiServer clears smsCode only after a successful
        // change.
        type(root, "et_old", "old123");
        click(root, "tv_confirm");
        waitFor(() -> !shownPanels().contains(root));
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("new456", server.user("player1").password);
        // A successful change also drops the logged-in user, in line with the toast asking to log
        // in again.
        assertNull(ValnonorSDKAppService.userinfo);
    }

    @Test
    public void realNameFormSendsNameAndIdAndReturnsOnSuccess() throws Exception {
        View root = openSettings();
        click(root, "tv_auth");
        // An empty name or id is refused on the device. "123" is sent to ApiServer and refused
        // there, by its rule of 17 digits followed by a digit or X, so only that step needs a
        // waitFor.
        click(root, "tv_confirm");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(root, "et_name", "张三");
        click(root, "tv_confirm");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        type(root, "et_id", "123");
        click(root, "tv_confirm");
        waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // Eighteen characters, 17 digits and a final X, which passes ApiServer's rule.
        type(root, "et_id", "11010119900307123X");
        click(root, "tv_confirm");
        // tv_auth is found again once the form has returned to the settings page.
        waitFor(() -> view(root, "tv_auth") != null);
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", server.user("player1").realName);
    }

    @Test
    public void versionShowsAndPolicyPagesOpenInFloatWebActivityWhoseBackClosesIt() throws Exception {
        View root = openSettings();
        assertEquals("版本：2", text(root, "tv_version"));
        click(root, "tv_policy");
        click(root, "tv_privacy");
        // Two intents are read in turn. The first carries the privacy title, and the second is a
        // FloatWebActivity for the user agreement, which the test builds to check its title, page
        // and back arrow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("隐私政策", intent.getStringExtra("title"));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
        FloatWebActivity page = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        View content = page.getWindow().getDecorView();
        assertEquals("用户协议", text(content, "tv_title"));
        assertEquals("http://api.sdk-host.example/sdkapicouponv2/Agreement/xieyi",
                shadowOf((android.webkit.WebView) view(content, "wv")).getLastLoadedUrl());
        view(content, "iv_back").performClick();
        // The activity's own back arrow finishes it.
        assertTrue(page.isFinishing());
        // The panel's back arrow returns to its main page, where tv_copy is shown.
        click(root, "iv_back");
        assertNotNull(view(root, "tv_copy"));
    }
}
