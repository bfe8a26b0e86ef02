// Stand-in for the SmartRefreshLayout 1.x library, which is not served: a FrameLayout around the
// list. Dragging down by more than 80dp while the list is at its top calls onRefresh; scrolling a
// RecyclerView child to its end calls onLoadMore. Each runs only when enabled and not already
// running (until finishRefresh/finishLoadMore).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener listener;
    private boolean enableRefresh = true, enableLoadMore = true, refreshing, loading;
    private final float trigger = 80 * getResources().getDisplayMetrics().density;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Load more is hooked only to a RecyclerView child and shows no footer;
            // SmartRefreshLayout draws a footer and also works with other scrolling content.
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                        if (dy > 0 && !rv.canScrollVertically(1) && enableLoadMore && !loading && listener != null) {
                            loading = true;
                            listener.onLoadMore(SmartRefreshLayout.this);
                        }
                    }
                });
            }
        }
    }

    private boolean atTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && enableRefresh && !refreshing
                && ev.getY() - downY > touchSlop && atTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        float pulled = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return enableRefresh && !refreshing;
            case MotionEvent.ACTION_MOVE:
                if (child != null) {
                    // The content only slides by half the pull and no refresh header is drawn,
                    // unlike SmartRefreshLayout, which shows a header above the content.
                    child.setTranslationY(pulled / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (child != null) {
                    child.setTranslationY(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > trigger
                        && enableRefresh && !refreshing && listener != null) {
                    refreshing = true;
                    listener.onRefresh(this);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
        return this;
    }

    /**
     * Only clears the flag, since there is no header to animate away, where SmartRefreshLayout
     * plays the header's finish animation.
     */
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }
}
