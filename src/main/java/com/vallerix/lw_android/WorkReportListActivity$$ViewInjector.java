/*
 * Binds item clicks on the list view R.id.work_report_list in a WorkReportListActivity to its
 * listOnItemClick method, passing all four click arguments through unchanged.
 */
package com.vallerix.lw_android;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

public class WorkReportListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WorkReportListActivity target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks this view; the text names the bound method for
    // that error.
    view = finder.findRequiredView(source, R.id.work_report_list, "method 'listOnItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.listOnItemClick(p0, p1, p2, p3);
        }
      });
  }

  public static void reset(WorkReportListActivity target) {
  }
}
