// Stand-in for the com.scwang.smartrefresh library (support-library version, not served here),
// written from the app's calls: what a refresh or load-more listener is handed: the layout that asked.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();

    void finishLoadMoreWithNoMoreData();
}
