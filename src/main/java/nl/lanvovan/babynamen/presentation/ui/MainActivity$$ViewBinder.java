/*
 * Looks up the three tab buttons in the source view, stores each in the matching MainActivity
 * field and sends its clicks through a debouncing listener to showAll, showPopular or
 * showFavorites. unbind clears the three fields again, so the fields are only usable between bind
 * and unbind.
 */
package nl.lanvovan.babynamen.presentation.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import nl.lanvovan.babynamen.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout; the text names the field and
    // method for that error message.
    view = finder.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'showAll'");
    target.btnAll = finder.castView(view, R.id.btn_all, "field 'btnAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showAll(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_popular, "field 'btnPopular' and method 'showPopular'");
    target.btnPopular = finder.castView(view, R.id.btn_popular, "field 'btnPopular'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showPopular(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_favorites, "field 'btnFavorites' and method 'showFavorites'");
    target.btnFavorites = finder.castView(view, R.id.btn_favorites, "field 'btnFavorites'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showFavorites(v);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.btnAll = null;
    target.btnPopular = null;
    target.btnFavorites = null;
  }
}
