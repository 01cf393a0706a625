// Stand-in for xUtils 2's PauseOnScrollListener: passes scroll events on to the caller's listener.
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final AbsListView.OnScrollListener custom;

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
        this(bitmapUtils, pauseOnScroll, pauseOnFling, null);
    }

    public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener custom) {
        this.custom = custom;
    }

    /**
     * Only passes the event on. In xUtils this listener also pauses BitmapUtils loading while the
     * list scrolls or flings, as the two flags choose, and resumes it when idle. This stub ignores
     * bitmapUtils and both flags.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (custom != null) {
            custom.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (custom != null) {
            custom.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
