/*
 * A floating-window page that lists trumpet entries in a TrumpAdapter and lets the user add one,
 * rename one, switch between a normal and a recycle listing, or jump to the box screen. init binds
 * the views and click handlers, then calls getData to load the list. getData, setName and
 * addTrumpet each call GetDataImpl with a callback, and the rename and add callbacks call getData
 * again so the list shows the change. The selected state of tvRecycle is the mode flag for the
 * whole page: it goes with each fetch and decides how the empty view is shown.
 */
package com.valnonor.sdk.floatwindow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.TrumpAdapter;
import com.valnonor.sdk.dialog.AddSupAccountDialog;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.util.ValnonorCallback;

public class WindowTrumpet extends BaseWindow implements View.OnClickListener {

    /**
     * Host window; the back button's click handler passes null to its addWindowToStack.
     */
    private final ValnonorWindow window;
    private ImageView ivBack;
    private TextView tvAdd;
    private TextView tvSell;
    private TextView tvRecycle;
    private TrumpAdapter trumpAdapter;
    private ListView lv;
    /**
     * Becomes visible only in recycle mode when the fetched list is empty; tapping it opens the
     * box screen with actionId 14.
     */
    private LinearLayout llEmpty;

    public WindowTrumpet(ValnonorWindow valnonorWindow) {
        super(valnonorWindow.getContext());
        this.window = valnonorWindow;
        setHideNav(true);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_trumpet";
    }

    @Override
    protected void init() {
        ivBack = findViewById("iv_back");
        ivBack.setOnClickListener(this);
        tvAdd = findViewById("tv_add");
        tvAdd.setOnClickListener(this);
        tvSell = findViewById("tv_sell");
        tvSell.setOnClickListener(this);
        tvRecycle = findViewById("tv_recycle");
        tvRecycle.setOnClickListener(this);

        trumpAdapter = new TrumpAdapter();
        lv = findViewById("lv");
        lv.setAdapter(trumpAdapter);
        llEmpty = findViewById("ll_empty");
        llEmpty.setOnClickListener(this);
        // Registers iv_edit as the row child view whose taps reach the listener set on the next
        // statement.
        trumpAdapter.addChildClickViewIds("iv_edit");
        trumpAdapter.setOnItemChildClickListener(new BaseListViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseListViewAdapter adapter, View view, final int position) {
                // The tapped position is kept, and the row's username is read from the adapter
                // only when the dialog is submitted; that username and the entered nickname then
                // go to setName.
                new AddSupAccountDialog(mContext)
                        .setSubmit(new AddSupAccountDialog.AddListener() {
                            @Override
                            public void add(BaseDialog dialog, View v, String nickname) {
                                dialog.dismiss();
                                setName(trumpAdapter.getItem(position).getUsername(), nickname);
                            }
                        })
                        .setText("tv_title", "修改小号昵称")
                        .show();
            }
        });

        // Runs last, so every view the fetch callback touches has already been found.
        getData();
    }

    private void getData() {
        // The recycle flag is read here for the request and read again inside the callback, so the
        // empty view follows the mode in effect when the response arrives.
        GetDataImpl.getInstance(mContext).getTrumpets(tvRecycle.isSelected(), new ValnonorCallback<FloatTrumpetResult>() {
            @Override
            public void onSuccess(FloatTrumpetResult floatTrumpetResult) {
                // In recycle mode the list shows the recycled accounts, and the empty view shows
                // when there are none.
                if (tvRecycle.isSelected()) {
                    trumpAdapter.setNewInstance(floatTrumpetResult.getC());
                    llEmpty.setVisibility(trumpAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
                } else {
                    trumpAdapter.setNewInstance(floatTrumpetResult.getC());
                    llEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
                // The list keeps its current contents. After a recycle toggle, onClick has already
                // cleared it, so a failed fetch leaves a blank list and no empty view.
                llEmpty.setVisibility(View.GONE);
            }
        });
    }

    private void setName(String username, String nickname) {
        GetDataImpl.getInstance(mContext).setTrumpetName(username, nickname, new ValnonorCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult abcResult) {
                Toast.makeText(mContext, abcResult.getB(), Toast.LENGTH_SHORT).show();
                // Reloads in the current mode so the new nickname appears.
                getData();
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(mContext, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    private void addTrumpet(String nickname) {
        GetDataImpl.getInstance(mContext).addTrumpet(nickname, new ValnonorCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                // A code other than 1 only shows the message and leaves the list as it is.
                if (result.getCode() == 1) {
                    getData();
                }
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(mContext, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
                Logger.msg(e.getLocalizedMessage());
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            window.addWindowToStack(null);
        } else if (v == tvAdd) {
            // Same dialog as the rename flow but without the title override; the entered nickname
            // goes to addTrumpet.
            new AddSupAccountDialog(mContext)
                    .setSubmit(new AddSupAccountDialog.AddListener() {
                        @Override
                        public void add(BaseDialog dialog, View v, String nickname) {
                            dialog.dismiss();
                            addTrumpet(nickname);
                        }
                    })
                    .show();
        } else if (v == tvSell) {
            // tvSell and llEmpty both open the box screen through Util.skipToBox and differ only
            // in the actionId they pass: 13 here, 14 for the empty view.
            Bundle bundle = new Bundle();
            bundle.putInt("actionId", 13);
            Util.skipToBox(getContext(), bundle);
        } else if (v == tvRecycle) {
            // The selected state is the mode flag that getData reads; toggling it also swaps the
            // button label between its two texts.
            v.setSelected(!v.isSelected());
            tvRecycle.setText(v.isSelected() ? "取消" : "回收");
            // The list is cleared first so entries from the old mode are not shown while the new
            // fetch runs.
            trumpAdapter.setNewInstance(null);
            getData();
        } else if (v == llEmpty) {
            Bundle bundle = new Bundle();
            bundle.putInt("actionId", 14);
            Util.skipToBox(getContext(), bundle);
        }
    }
}
