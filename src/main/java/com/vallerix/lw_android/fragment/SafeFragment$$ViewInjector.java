/*
 * Looks up the view with id safe_list in the source through the finder and casts it to
 * AdapterView. Each item click is forwarded, with all four arguments, to the fragment's
 * safeItemClick. Reset leaves the target untouched.
 */
package com.vallerix.lw_android.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.vallerix.lw_android.R;

public class SafeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.vallerix.lw_android.fragment.SafeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.safe_list, "method 'safeItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.safeItemClick(p0, p1, p2, p3);
        }
      });
  }

  public static void reset(com.vallerix.lw_android.fragment.SafeFragment target) {
  }
}
