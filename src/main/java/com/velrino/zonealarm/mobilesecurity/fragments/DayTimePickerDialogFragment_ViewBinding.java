/*
 * Connects a DayTimePickerDialogFragment to its inflated dialog layout. It fills the fragment's
 * five view fields and routes clicks on the day text, time text, cancel and OK buttons to the
 * matching fragment methods. The four clickable views are also kept in this binder, so unbind can
 * remove their listeners after it clears the fragment's fields.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wx.wheelview.widget.WheelView;

import de.telekom.protectmobile.R;

public class DayTimePickerDialogFragment_ViewBinding implements Unbinder {
  private DayTimePickerDialogFragment target;

  /**
   * Held apart from target.dayTextView, because unbind nulls the target's fields before it removes
   * the listeners.
   */
  private View dayTextView;

  private View timeTextView;

  private View cancelButton;

  private View okButton;

  public DayTimePickerDialogFragment_ViewBinding(final DayTimePickerDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // The day text is both a bound field and a click source, so it is looked up once and then
    // cast; the cast throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.dayTimeDayTextView, "field 'dayTextView' and method 'dayOnClick'");
    target.dayTextView = Utils.castView(view, R.id.dayTimeDayTextView, "field 'dayTextView'", TextView.class);
    dayTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dayOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dayTimeTimeTextView, "field 'timeTextView' and method 'timeOnClick'");
    target.timeTextView = Utils.castView(view, R.id.dayTimeTimeTextView, "field 'timeTextView'", TextView.class);
    timeTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeOnClick();
      }
    });
    // The wheel and both pickers are bound, though the fragment uses only one picker, so the
    // layout must contain all three ids.
    target.wheelview = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'wheelview'", WheelView.class);
    target.timeSelectedTpClock = Utils.findRequiredViewAsType(source, R.id.tpSelectedTimeClock, "field 'timeSelectedTpClock'", TimePicker.class);
    target.timeSelectedTpSpinner = Utils.findRequiredViewAsType(source, R.id.tpSpinnerSelectedTime, "field 'timeSelectedTpSpinner'", TimePicker.class);
    // Cancel and OK have no field in the fragment, so only their listeners are set.
    view = Utils.findRequiredView(source, R.id.dayTimeCancelButton, "method 'cancelOnClick'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dayTimeOkButton, "method 'okOnClick'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    DayTimePickerDialogFragment target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayTextView = null;
    target.timeTextView = null;
    target.wheelview = null;
    target.timeSelectedTpClock = null;
    target.timeSelectedTpSpinner = null;

    // The listeners are removed right after the fields are cleared, so no click can reach a
    // handler that reads the nulled views.
    dayTextView.setOnClickListener(null);
    dayTextView = null;
    timeTextView.setOnClickListener(null);
    timeTextView = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }
}
