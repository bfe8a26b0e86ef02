// Stand-in for the SmartRefreshLayout 1.x library, which is not served: the layout as the
// listener callbacks see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishLoadMore();
}
