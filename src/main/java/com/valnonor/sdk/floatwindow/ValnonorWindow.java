/*
 * Hosts a floating panel made of a navigation bar with four image tabs and a container that shows
 * one sub-window at a time. Sub-windows sit on a stack. Pushing one, or passing null to pop,
 * replaces the container's content with the top entry's root view and shows or hides the bar
 * according to that entry. Each tab creates its sub-window once and pushes that same instance on
 * every tap, while dealEvent chooses the first screen from an entry code. Taps on the root outside
 * the container go to the ClickEmpty callback.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnonor.sdk.util.Logger;

import java.util.Stack;

/**
 * 控制各个子悬浮窗之间的切换
 */
public class ValnonorWindow extends BaseWindow implements View.OnClickListener {

    private ClickEmpty clickEmpty;
    /**
     * Holds the history of shown sub-windows, and the top entry is what the container displays. A
     * tab's instance can appear on it several times.
     */
    private Stack<BaseWindow> stacks;
    // 控件
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private LinearLayout ll_nav;
    private FrameLayout ll_window;
    // 子窗口
    private WindowMain windowMain;
    private WindowService windowService;
    private WindowWelfare windowWelfare;
    private WindowEvent windowEvent;

    /**
     * dealEvent relies on the stack and container that init() sets up, so init() must already have
     * run when it is called. clickEmpty is read only when a click arrives, so assigning it after
     * super is enough.
     */
    public ValnonorWindow(Context context, int eventCode, ClickEmpty clickEmpty) {
        super(context);
        this.clickEmpty = clickEmpty;
        dealEvent(eventCode);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window";
    }

    @Override
    protected void init() {
        stacks = new Stack<BaseWindow>();

        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEmpty != null) {
                    clickEmpty.onClick();
                }
            }
        });

        iv_1 = findViewById("iv_1");
        iv_1.setOnClickListener(this);
        iv_2 = findViewById("iv_2");
        iv_2.setOnClickListener(this);
        iv_3 = findViewById("iv_3");
        iv_3.setOnClickListener(this);
        iv_4 = findViewById("iv_4");
        iv_4.setOnClickListener(this);
        // The main tab starts selected, matching entry code 0, which shows WindowMain.
        iv_4.setSelected(true);

        ll_nav = findViewById("ll_nav");
        ll_window = findViewById("ll_window");
        // 拦截容器内的点击，避免触发空白区域点击
        ll_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }
    
    @Override
    public void onClick(View v) {
        iv_1.setSelected(false);
        iv_2.setSelected(false);
        iv_3.setSelected(false);
        iv_4.setSelected(false);
        // v was cleared just above, so this always leaves the tapped tab selected.
        v.setSelected(!v.isSelected());

        if (v == iv_1) {
            if (windowService == null) {
                windowService = new WindowService(this);
            }
            addWindowToStack(windowService);
        } else if (v == iv_2) {
            if (windowEvent == null) {
                windowEvent = new WindowEvent(this);
            }
            addWindowToStack(windowEvent);
        } else if (v == iv_3) {
            if (windowWelfare == null) {
                windowWelfare = new WindowWelfare(this);
            }
            addWindowToStack(windowWelfare);
        } else if (v == iv_4) {
            if (windowMain == null) {
                windowMain = new WindowMain(this);
            }
            addWindowToStack(windowMain);
        }
    }

    /**
     * 切换窗口时的操作
     */
    public void addWindowToStack(BaseWindow window) {
        Logger.msg("addWindowToStack");
        ll_window.removeAllViews();
        // null means go back: the top entry is removed and the one below it is shown again.
        // Popping needs at least two entries, because peek on an empty stack throws
        // EmptyStackException.
        if (window != null) { // 入栈
            stacks.push(window);
        } else { // 出栈
            stacks.pop();
        }
        ll_window.addView(stacks.peek().getRootView());
        // Each sub-window decides through isHideNav whether the tab bar shows while it is on top.
        ll_nav.setVisibility(stacks.peek().isHideNav() ? View.GONE : View.VISIBLE);
    }

    /**
     * 返回子窗口的容器
     */
    public FrameLayout getContainer() {
        return ll_window;
    }

    /**
     * 处理入口事件
     */
    public void dealEvent(int eventCode) {
        // Code 0 shows a fresh WindowMain, replacing any earlier one. Code 1 shows WindowCoupon
        // with its flag set to true. Any other code pushes nothing and leaves the container empty.
        if (eventCode == 0) {
            windowMain = new WindowMain(this);
            addWindowToStack(windowMain);
        } else if (eventCode == 1) {
            addWindowToStack(new WindowCoupon(this, true));
        }
    }

    /**
     * 空白区域点击事件，关闭窗口
     */
    public void clickEmpty() {
        // Unlike the root click handler, this call has no null check, so a ClickEmpty must have
        // been passed to the constructor.
        clickEmpty.onClick();
    }

    /**
     * 窗口空白区域的点击事件
     */
    public static interface ClickEmpty {
        void onClick();
    }

}
