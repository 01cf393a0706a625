/*
 * Connects the list with id safe_list in the given source to the target fragment. Every item click
 * on that list is forwarded to HappyLifeFragment.safeItemClick with the same four arguments.
 */
package com.vallerix.lw_android.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.vallerix.lw_android.R;

public class HappyLifeFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final HappyLifeFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.safe_list, "method 'safeItemClick'");
        ((AdapterView<?>)view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        target.safeItemClick(p0, p1, p2, p3);
                    }
                });
    }

    /**
     * Leaves the target untouched, since inject stores no view references on it.
     */
    public static void reset(HappyLifeFragment target) {
    }
}
