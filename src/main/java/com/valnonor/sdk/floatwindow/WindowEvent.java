/*
 * Shows a paged list of activities inside the floating panel, requesting one page at a time and
 * the next page whenever the adapter asks for more. Each loaded item is marked new if its post
 * date is at or after local midnight today. Tapping an item pushes a WindowWeb with its title and
 * URL onto the parent ValnonorWindow, and the rebate icon pushes a WindowRebate.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.EventAdapter;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 活动
 */
public class WindowEvent extends BaseWindow {

    /**
     * The parent panel that owns the stack this screen pushes onto.
     */
    private final ValnonorWindow window;
    /**
     * Next page to request, starting at 1. It is set in init(), which runs before field
     * initialisers. It only advances on success, so a failed load retries the same page.
     */
    private int page;
    private EventAdapter eventAdapter;

    public WindowEvent(ValnonorWindow window) {
        super(window.getContext());
        this.window = window;
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_event";
    }

    @Override
    protected void init() {
        page = 1;
        findViewById("iv_rebate").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap pushes a new WindowRebate instead of reusing one.
                window.addWindowToStack(new WindowRebate(window));
            }
        });

        ListView lv = findViewById("lv");
        eventAdapter = new EventAdapter();
        lv.setAdapter(eventAdapter);

        eventAdapter.setOnLoadMoreListener(lv, new BaseListViewAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getData();
            }
        });
        // Applies the adapter's dark load-more style to the footer.
        eventAdapter.setDarkLoadMore();

        eventAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListViewAdapter adapter, View view, int position) {
                ActivityResult.ListsBean listsBean = eventAdapter.getItem(position);
                window.addWindowToStack(new WindowWeb(window, listsBean.getPost_title(), listsBean.getOpenurl()));
            }
        });
        // Page 1 is requested right away, and later pages come from the load-more callback.
        getData();
    }

    /**
     * 请求数据
     */
    private void getData() {
        GetDataImpl.getInstance(mContext).getEvents(page, new ValnonorCallback<ActivityResult>() {
            @Override
            public void onSuccess(ActivityResult data) {
                // 设置是否为新活动：发布时间不早于今天零点则为新活动
                Calendar calendar = Calendar.getInstance();
                // Truncates now to 00:00:00.000 today in the default time zone. An item posted at
                // 08:00 today counts as new, and one posted at 23:59 yesterday does not.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long curTime = calendar.getTimeInMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Parses post dates in the same zone as the midnight value, so both sides of the
                // comparison agree.
                sdf.setTimeZone(calendar.getTimeZone());
                for (ActivityResult.ListsBean listsBean : data.getLists()) {
                    try {
                        listsBean.setNew(sdf.parse(listsBean.getPost_date()).getTime() >= curTime);
                    } catch (ParseException e) {
                        // An unparsable date leaves that item's new flag as it was, and the loop
                        // continues with the next item.
                        e.printStackTrace();
                    }
                }

                // The first page replaces the list, and every later page is appended.
                if (page == 1) {
                    eventAdapter.setNewInstance(data.getLists());
                } else {
                    eventAdapter.addData(data.getLists());
                }
                page++;
                // For example, now_page 3 of total_page 3 ends loading, while 2 of 3 lets the
                // adapter ask for the next page.
                if (data.getNow_page() >= data.getTotal_page()) {
                    eventAdapter.loadMoreEnd();
                } else {
                    eventAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(Exception e) {
                // Marks the load-more footer as failed; the error text goes only to the log.
                eventAdapter.loadMoreFail();
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }
}
