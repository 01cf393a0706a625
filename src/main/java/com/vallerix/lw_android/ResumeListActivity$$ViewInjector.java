/*
 * Connects ResumeListActivity's job_list to its resumeItemClick handler, so a tap on a row runs
 * that method.
 */
package com.vallerix.lw_android;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

public class ResumeListActivity$$ViewInjector {
  /**
   * Wires job_list's item clicks to resumeItemClick. findRequiredView fails if the source has no
   * job_list view.
   */
  public static void inject(ButterKnife.Finder finder, final com.vallerix.lw_android.ResumeListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.job_list, "method 'resumeItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Passes the list, the row view, the position and the id on unchanged, so the handler
          // indexes its data by the same position.
          target.resumeItemClick(p0, p1, p2, p3);
        }
      });
  }

  /**
   * Undoes nothing, so the click listener set by inject stays on the list.
   */
  public static void reset(com.vallerix.lw_android.ResumeListActivity target) {
  }
}
