/*
 * Attaches the About screen's four buttons to the matching fields of the activity and makes a
 * click on each call its handler method. bind looks up each view by id in the source, casts it
 * into the field and then sets its listener. unbind sets the same fields back to null.
 */
package com.dalravio.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dravalor.R;

public class About$$ViewBinder<T extends About> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent from the layout, the lookup fails, and the quoted text names the field
    // and method in the error message.
    view = finder.findRequiredView(source, R.id.feedbackButton, "field 'btnSendFeedback' and method 'onFeedbackClick'");
    target.btnSendFeedback = finder.castView(view, R.id.feedbackButton, "field 'btnSendFeedback'");
    // The debouncing listener drops a click that comes while a previous click is still being
    // handled, so rapid taps do not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rulesButton, "field 'btnRules' and method 'onRulesClick'");
    target.btnRules = finder.castView(view, R.id.rulesButton, "field 'btnRules'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRulesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.licencesButton, "field 'btnLicences' and method 'onLicensesClick'");
    target.btnLicences = finder.castView(view, R.id.licencesButton, "field 'btnLicences'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLicensesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.QRcode, "field 'btnQR' and method 'onQRClick'");
    target.btnQR = finder.castView(view, R.id.QRcode, "field 'btnQR'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQRClick();
      }
    });
  }

  /**
   * Clears only the fields. The click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.btnSendFeedback = null;
    target.btnRules = null;
    target.btnLicences = null;
    target.btnQR = null;
  }
}
