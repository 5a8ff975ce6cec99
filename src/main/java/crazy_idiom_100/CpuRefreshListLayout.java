/*
 * Wraps a ListView that asks its listener for another page when scrolling reaches the last row.
 * Two flags gate this: refresh sets refreshing and a load more sets loadingMore, and only
 * finishRefresh clears either, so the owner must call it after every page, refresh or load more,
 * or no further load starts.
 */
package crazy_idiom_100;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list that loads more when scrolled to its end. A refresh is marked by the owner while a first
 * page loads and cleared with finishRefresh.
 */
public class CpuRefreshListLayout extends FrameLayout {

    public interface LoadAndRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final ListView listView;
    private LoadAndRefreshListener listener;
    private boolean refreshing;
    private boolean loadingMore;

    public CpuRefreshListLayout(Context context) {
        super(context);
        listView = new ListView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last visible row is the last one, e.g. first 10, visible 5, total
                // 15; an empty list (total 0) never triggers, and the flags keep repeated scroll
                // events from asking twice.
                if (total > 0 && first + visible >= total && !loadingMore && !refreshing && listener != null) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refresh() {
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void finishRefresh() {
        refreshing = false;
        loadingMore = false;
    }

    public void setLoadAndRefreshListener(LoadAndRefreshListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }
}
