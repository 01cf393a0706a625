package com.vallerix.lw_android;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

/**
 * Binds item clicks on job_list to jobItemClick. findRequiredView fails if the view is absent,
 * and reset has nothing to undo.
 */
public class JobListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final JobListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.job_list, "method 'jobItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.jobItemClick(p0, p1, p2, p3);
        }
      });
  }

  public static void reset(JobListActivity target) {
  }
}
