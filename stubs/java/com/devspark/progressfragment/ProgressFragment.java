// Stand-in for the progressfragment library's ProgressFragment: a support Fragment that shows a
// progress bar until its content is shown. Its frame is built here, or taken from a layout that
// holds the ids progress_container and content_container.
package com.devspark.progressfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressFragment extends Fragment {

    private View progressContainer;
    private ViewGroup contentContainer;
    private View contentView;
    private boolean contentShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        FrameLayout progress = new FrameLayout(inflater.getContext());
        progress.setId(R.id.progress_container);
        progress.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.content_container);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureContent(view);
    }

    @Override
    public void onDestroyView() {
        contentShown = false;
        progressContainer = contentContainer = null;
        contentView = null;
        super.onDestroyView();
    }

    private boolean ensureContent(View root) {
        if (contentContainer == null && root != null) {
            progressContainer = root.findViewById(R.id.progress_container);
            contentContainer = (ViewGroup) root.findViewById(R.id.content_container);
            if (contentContainer == null || progressContainer == null) {
                throw new RuntimeException("The layout lacks progress_container or content_container");
            }
            contentContainer.setVisibility(View.GONE);
        }
        return contentContainer != null;
    }

    public void setContentView(View view) {
        // Before the fragment has a view this stub quietly does nothing, unlike the library, which
        // throws; a null view is not refused here either.
        if (!ensureContent(getView())) {
            return;
        }
        if (contentView != null) {
            contentContainer.removeView(contentView);
        }
        contentContainer.addView(view);
        contentView = view;
    }

    public void setContentShown(boolean shown) {
        if (!ensureContent(getView()) || contentShown == shown) {
            return;
        }
        contentShown = shown;
        // Visibility changes at once in this stub, without the library's fade animations.
        progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        contentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
