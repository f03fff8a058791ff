// Stand-in for the com.scwang.smartrefresh library (support-library version, not served here),
// written from the app's calls: told when the layout asks for more rows.
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
