package com.valnonor.sdk.floatwindow;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.valnonor.sdk.SdkTest;

import org.junit.Test;

public class WindowMainTest extends SdkTest {

    @Test
    public void mainWindowShowsTheServersNicknameAndTheAccount() throws Exception {
        server.user("player1").nickname = "小明";
        View root = openPanel(0);
        waitText(root, "tv_nickname", "小明");
        assertEquals("账号：player1", text(root, "tv_username"));
    }
}
