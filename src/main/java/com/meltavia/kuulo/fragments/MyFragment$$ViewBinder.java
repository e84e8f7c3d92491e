/*
 * Binds a MyFragment's views by resource id. It looks up the medleys list and the empty-state
 * layout and casts them into the target's fields. It also attaches a debounced click listener to
 * the settings view that calls openSettings. unbind only clears the two field references.
 */
package com.meltavia.kuulo.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meltavia.kuulo.R;

public class MyFragment$$ViewBinder<T extends com.meltavia.kuulo.fragments.MyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing from the inflated
    // layout, so the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.medleys, "field 'medleysList'");
    target.medleysList = finder.castView(view, R.id.medleys, "field 'medleysList'");
    view = finder.findRequiredView(source, R.id.no_items_layout, "field 'noItemsLayout'");
    target.noItemsLayout = finder.castView(view, R.id.no_items_layout, "field 'noItemsLayout'");
    view = finder.findRequiredView(source, R.id.settings, "method 'openSettings'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not open settings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSettings();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.medleysList = null;
    target.noItemsLayout = null;
  }
}
