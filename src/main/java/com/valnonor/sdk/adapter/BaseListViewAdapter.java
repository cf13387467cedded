/*
 * Generic ListView adapter: subclasses name a row layout and fill each row in convert. getView
 * inflates rows by layout name, reuses recycled rows, and reattaches the row and child click
 * listeners on every call. Load-more keeps three flags (loading, loadEnd, loadFail) and a footer
 * TextView. Scrolling to the bottom calls requestLoadMore, and the caller must then report the
 * outcome through loadMoreComplete, loadMoreEnd or loadMoreFail. setOnLoadMoreListener must run
 * before any of those calls, or before setDarkLoadMore, because they all write to the footer it
 * creates.
 */
package com.valnonor.sdk.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 的通用适配器：行布局按名称加载，支持行点击、子控件点击、空布局和加载更多
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    private final List<T> data = new ArrayList<>();
    /**
     * Holds view names, not numeric ids. Each name must exist in the row layout; otherwise find
     * returns null and getView fails when it sets the listener.
     */
    private final List<String> childClickViewIds = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private TextView loadMoreView;
    private boolean loading;
    private boolean loadEnd;
    private boolean loadFail;

    /**
     * Returns a layout resource name rather than an id; getView looks it up each time it inflates
     * a new row.
     */
    protected abstract String getLayoutId();

    protected abstract void convert(View view, T item, int position);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(MResource.getIdByName(parent.getContext(), "layout", getLayoutId()), parent, false);
        }
        // convert runs for new and recycled rows alike, so it must set every view it touches;
        // otherwise a recycled row keeps the previous item's values.
        convert(convertView, getItem(position), position);
        if (onItemClickListener != null) {
            // The listener is reattached on every call so that a click reports this row's current
            // position, not the position it had before it was recycled.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(BaseListViewAdapter.this, v, position);
                }
            });
        }
        for (String id : childClickViewIds) {
            find(convertView, id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so setOnItemChildClickListener may be
                    // called after rows are already on screen.
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClick(BaseListViewAdapter.this, v, position);
                    }
                }
            });
        }
        return convertView;
    }

    protected static <V extends View> V find(View view, String idName) {
        return view.findViewById(MResource.getIdByName(view.getContext(), "id", idName));
    }

    /**
     * 替换全部数据，null 清空
     */
    public void setNewInstance(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setNewInstance, this appends, and list must be non-null because ArrayList.addAll
     * throws on null.
     */
    public void addData(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addChildClickViewIds(String... ids) {
        for (String id : ids) {
            childClickViewIds.add(id);
        }
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /**
     * 列表为空时显示名为 layoutName 的布局，放在列表旁边
     */
    public void setEmptyView(ListView lv, String layoutName) {
        // The empty view is added to the ListView's parent, so lv must already sit inside a
        // ViewGroup; ListView then switches visibility between itself and that view. Each call
        // adds one more view.
        ViewGroup parent = (ViewGroup) lv.getParent();
        View empty = LayoutInflater.from(lv.getContext())
                .inflate(MResource.getIdByName(lv.getContext(), "layout", layoutName), parent, false);
        parent.addView(empty);
        lv.setEmptyView(empty);
    }

    /**
     * 列表滚动到底部时请求下一页；加载失败后点击底部重试
     */
    public void setOnLoadMoreListener(ListView lv, RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        loadMoreView = new TextView(lv.getContext());
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setPadding(0, 30, 0, 30);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failed state retries on a tap; while loading or after the end, taps on
                // the footer do nothing.
                if (loadFail) {
                    requestLoadMore();
                }
            }
        });
        // The footer is added as non-selectable, and onScroll's totalItemCount includes it. With
        // 20 rows plus the footer the total is 21, so firstVisibleItem 15 with 6 visible gives 21
        // >= 21 and starts a load.
        lv.addFooterView(loadMoreView, null, false);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getCount() > 0 stops the footer alone from starting a load on an empty list.
                // loading blocks repeat requests while one is pending, and loadFail leaves retries
                // to the footer tap. Nothing in this class clears loadEnd, so after loadMoreEnd
                // scrolling never requests again.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && getCount() > 0
                        && !loading && !loadEnd && !loadFail) {
                    requestLoadMore();
                }
            }
        });
    }

    private void requestLoadMore() {
        // The flags are set before the listener runs, so a listener that reports completion
        // synchronously still leaves loading false afterwards.
        loading = true;
        loadFail = false;
        loadMoreView.setText("加载中...");
        loadMoreListener.onLoadMoreRequested();
    }

    public void loadMoreComplete() {
        // Clears only loading, so the next scroll to the bottom can request the next page.
        loading = false;
        loadMoreView.setText("");
    }

    public void loadMoreEnd() {
        loading = false;
        loadEnd = true;
        loadMoreView.setText("没有更多了");
    }

    public void loadMoreFail() {
        loading = false;
        loadFail = true;
        loadMoreView.setText("加载失败，点击重试");
    }

    public void setDarkLoadMore() {
        loadMoreView.setBackgroundColor(Color.DKGRAY);
        loadMoreView.setTextColor(Color.WHITE);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseListViewAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseListViewAdapter adapter, View view, int position);
    }
}
