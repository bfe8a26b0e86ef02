package com.norvatro.user.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norvatro.user.R;

/**
 * Shows either its content (the child given in XML) or an error view. States: 0 content,
 * 1 error, 2 empty, 3 loading; only 0 and 1 have views, so 2 and 3 show neither.
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;

    private View mContentView;
    private View mErrorView;

    public MultiStateView(Context context) {
        super(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildCount() > 0 ? getChildAt(0) : null;
        mErrorView = LayoutInflater.from(getContext()).inflate(R.layout.view_state_error, this, false);
        mErrorView.setVisibility(GONE);
        addView(mErrorView);
    }

    /**
     * The content for state 0, the error view (holding R.id.ivRefresh) for state 1, else null.
     */
    public View getView(int state) {
        if (state == VIEW_STATE_CONTENT) {
            return mContentView;
        }
        return state == VIEW_STATE_ERROR ? mErrorView : null;
    }

    public void setViewState(int state) {
        if (mContentView != null) {
            mContentView.setVisibility(state == VIEW_STATE_CONTENT ? VISIBLE : GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(state == VIEW_STATE_ERROR ? VISIBLE : GONE);
        }
    }
}
