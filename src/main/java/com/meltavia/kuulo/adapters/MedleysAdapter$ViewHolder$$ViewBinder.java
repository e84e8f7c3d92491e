/*
 * Connects a medley row's holder to its layout. bind finds the effects container and the section
 * title by id, casts them and stores them on the holder, then wires the row's content area to the
 * holder's click handler. unbind clears the two stored views.
 */
package com.meltavia.kuulo.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meltavia.kuulo.R;

public class MedleysAdapter$ViewHolder$$ViewBinder<T extends MedleysAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required; the quoted text names the member in the error raised when the view
    // is absent.
    view = finder.findRequiredView(source, R.id.effects_container, "field 'effectsContainer'");
    target.effectsContainer = finder.castView(view, R.id.effects_container, "field 'effectsContainer'");
    view = finder.findRequiredView(source, R.id.section_title_text, "field 'sectionTitleText'");
    target.sectionTitleText = finder.castView(view, R.id.section_title_text, "field 'sectionTitleText'");
    // The content view itself is not stored. Its debouncing listener drops clicks that follow too
    // closely and forwards the rest to medleyClick.
    view = finder.findRequiredView(source, R.id.medley_content, "method 'medleyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.medleyClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.effectsContainer = null;
    target.sectionTitleText = null;
  }
}
