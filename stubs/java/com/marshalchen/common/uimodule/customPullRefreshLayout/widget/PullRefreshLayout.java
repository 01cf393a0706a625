// Stand-in for UltimateAndroid's PullRefreshLayout: a frame around one list; pulling down from the
// top of the list starts a refresh. setRefreshing only shows or hides the indicator.
package com.marshalchen.common.uimodule.customPullRefreshLayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private ProgressBar indicator;
    private float downY = -1;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * The style is ignored here. In the library it picks which refresh drawable is drawn:
     * material, circles, water drop or ring.
     */
    public void setRefreshStyle(int style) {
    }

    /**
     * Only shows or hides a ProgressBar that is added on the first call. The library also moves
     * the content and animates it back.
     */
    public void setRefreshing(boolean refreshing) {
        if (indicator == null) {
            indicator = new ProgressBar(getContext());
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER_HORIZONTAL));
        }
        indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshing() {
        return indicator != null && indicator.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = getChildAt(0).canScrollVertically(-1) ? -1 : ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && ev.getY() - downY > 10) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            float pulled = ev.getY() - downY;
            downY = -1;
            if (pulled > getResources().getDisplayMetrics().density * 64 && !isRefreshing()) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
        return true;
    }
}
