/*
 * Binds the train_list view of a TrainFragment: inject looks it up through the finder and installs
 * an item-click listener that forwards all four arguments to trainItemClick.
 */
package com.vallerix.lw_android.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.vallerix.lw_android.R;

// Generated code from Butter Knife. Do not modify!
public class TrainFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TrainFragment target, Object source) {
    View view;
    // The description string names the bound method; findRequiredView uses it when reporting a
    // missing view.
    view = finder.findRequiredView(source, R.id.train_list, "method 'trainItemClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.trainItemClick(p0, p1, p2, p3);
        }
      });
  }

  /**
   * No field is bound, so reset has nothing to clear.
   */
  public static void reset(TrainFragment target) {
  }
}
