/*
 * Shows gifts under four tabs, each mapped to a type index that the adapter keeps and every list
 * request sends. Switching tabs clears the list and reloads it for the new type, and answers that
 * arrive for an older tab are dropped. Tapping an item's button either copies and shows its code
 * when status is "1", or sends a claim. A successful claim reloads the list and shows the returned
 * code in a dialog. Gifts whose start time is at or after local midnight today are marked new.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.GiftAdapter;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.GiftBean;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.util.ValnonorCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 礼包
 */
public class WindowGift extends BaseWindow implements View.OnClickListener {

    private final WindowWelfare window;

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private List<TextView> tvs;
    private GiftAdapter giftAdapter;

    public WindowGift(WindowWelfare window) {
        super(window.getContext());
        this.window = window;
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_gift";
    }

    @Override
    protected void init() {
        tv_1 = findViewById("tv_1");
        tv_1.setOnClickListener(this);
        tv_2 = findViewById("tv_2");
        tv_2.setOnClickListener(this);
        tv_3 = findViewById("tv_3");
        tv_3.setOnClickListener(this);
        tv_4 = findViewById("tv_4");
        tv_4.setOnClickListener(this);

        tv_1.setSelected(true);
        // Keeps the tabs in order, so a tab's index is its gift type: tv_1 is 0 and tv_4 is 3.
        tvs = new ArrayList<TextView>();
        tvs.add(tv_1);
        tvs.add(tv_2);
        tvs.add(tv_3);
        tvs.add(tv_4);

        giftAdapter = new GiftAdapter();
        ListView lv = findViewById("lv");
        lv.setAdapter(giftAdapter);
        // The named empty layout appears whenever the list has no items, including right after a
        // tab switch clears it.
        giftAdapter.setEmptyView(lv, "valnonor_layout_empty");

        giftAdapter.addChildClickViewIds("btn");
        giftAdapter.setOnItemChildClickListener(new BaseListViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseListViewAdapter adapter, View view, int position) {
                // Status "1" means the item already holds a code, which is passed to Util.copy and
                // shown in a dialog. Any other status, including null, starts a claim for that
                // item.
                if ("1".equals(giftAdapter.getItem(position).getStatus())) {
                    // 复制并显示礼包码
                    Util.copy(mContext, giftAdapter.getItem(position).getCode());
                    new BaseDialog(mContext).setContentView("valnonor_dialog_gift_code")
                            .setText("tv_code", giftAdapter.getItem(position).getCode())
                            .setClickListener("tv_confirm", new BaseDialog.DialogClickListener() {
                                @Override
                                public void onClick(BaseDialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    // 领取礼包
                    getGift(position);
                }
            }
        });
        getData();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tvs.size(); i++) {
            tvs.get(i).setSelected(false);
            // Only the tapped tab sets the type: tapping tv_3 sets type 2.
            if (v == tvs.get(i)) {
                giftAdapter.setType(i);
            }
        }
        v.setSelected(true);

        // Drops the old tab's items at once, so they are not shown while the new type loads.
        giftAdapter.setNewInstance(null);
        getData();
    }

    /**
     * 获取礼包
     */
    private void getData() {
        // The type is captured when the request is sent, so the answer can be checked against the
        // tab selected when it arrives.
        final int type = giftAdapter.getType();
        GetDataImpl.getInstance(mContext).getGiftList(type, new ValnonorCallback<List<GiftBean>>() {
            @Override
            public void onSuccess(List<GiftBean> data) {
                // An answer for a tab that is no longer selected is dropped; that tab's own
                // request fills the list.
                if (type != giftAdapter.getType()) {
                    return;
                }
                // 设置是否为新礼包：开始时间不早于今天零点则为新礼包
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long curTime = calendar.getTimeInMillis();
                for (GiftBean giftBean : data) {
                    // start_time is in seconds and is scaled to milliseconds. 1000L keeps the
                    // product in long arithmetic, so it cannot overflow int. A gift starting at
                    // 09:00 today is new, and one that started yesterday is not.
                    giftBean.setNew(giftBean.getStart_time() * 1000L >= curTime);
                }

                // Each answer replaces the whole list; this screen has no paging.
                giftAdapter.setNewInstance(data);
            }

            @Override
            public void onFail(Exception e) {
                // A failed load leaves the list as it is, which is empty right after a tab switch.
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    /**
     * 获取礼包码
     */
    private void getGift(int position) {
        // The gift id is read from the item at this position when the claim starts. The result
        // handler does not read the adapter again.
        GetDataImpl.getInstance(mContext).getGift(giftAdapter.getItem(position).getId(),
                new ValnonorCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult data) {
                // When getA() returns "1", the current tab is reloaded and getC() is shown in the
                // code dialog. Any other value shows getB() in a toast.
                if ("1".equals(data.getA())) {
                    getData();

                    new BaseDialog(mContext).setContentView("valnonor_dialog_gift_code")
                            .setText("tv_code", data.getC())
                            .setClickListener("tv_confirm", new BaseDialog.DialogClickListener() {
                                @Override
                                public void onClick(BaseDialog dialog, View v) {
                                    dialog.dismiss();
                                }
                            }).show();

                } else {
                    Toast.makeText(mContext, data.getB(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Exception e) {
                // A failed request shows a fixed retry message, and the exception text is only
                // logged.
                Toast.makeText(mContext, "领取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }
}
