/*
 * Shows a dialog where the user picks a weekday on a wheel and a time on a 24-hour TimePicker,
 * starting from a DayTimeSelection given in the arguments. onCreateDialog binds the views first.
 * Then setupWheelView reads the argument into selectedHour and selectedMinute and shows it, and
 * setupTimePicker pushes those values into whichever picker suits the SDK level. Tapping the day
 * or time text switches between the wheel and the picker, and choosing a wheel item moves on to
 * the picker. OK builds a new DayTimeSelection from the wheel item and the stored hour and minute,
 * gives it to the listener and InstallNotifier, then dismisses.
 */
package com.velrino.zonealarm.mobilesecurity.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrino.zonealarm.mobilesecurity.Notifications.InstallNotifier;
import com.velrino.zonealarm.mobilesecurity.model.schedule.DayFormatter;
import com.velrino.zonealarm.mobilesecurity.model.schedule.DayTimeSelection;
import com.velrino.zonealarm.mobilesecurity.model.schedule.TimeFormatter;
import com.velrino.zonealarm.mobilesecurity.utils.AccountHelper;
import com.wx.wheelview.widget.WheelView;

import de.telekom.protectmobile.R;

import java.util.List;

public class DayTimePickerDialogFragment extends DialogFragment {

    /**
     * Called with the chosen day and time when OK is pressed.
     */
    interface OnDayTimeSelectedListener {
        void onDayTimeSelected(DayTimeSelection selection);
    }


    /**
     * Set only by newInstance and not stored in the arguments, so a fragment recreated by the
     * framework has none, and okOnClick then skips the callback.
     */
    private OnDayTimeSelectedListener listener;
    private DayFormatter dayFormatter;
    /**
     * Hour and minute that OK submits: filled from the argument, then by each picker change and
     * each tap on the time text.
     */
    private int selectedHour;
    private int selectedMinute;
    /**
     * Either the clock or the spinner picker, chosen by SDK level in setupTimePicker; after that
     * the code never touches the other one.
     */
    TimePicker activeTimePicker;


    @BindView(R.id.dayTimeDayTextView)
    TextView dayTextView;

    @BindView(R.id.dayTimeTimeTextView)
    TextView timeTextView;

    @BindView(R.id.wheelview)
    WheelView wheelview;

    @BindView(R.id.tpSelectedTimeClock)
    TimePicker timeSelectedTpClock;

    @BindView(R.id.tpSpinnerSelectedTime)
    TimePicker timeSelectedTpSpinner;



    /**
     * The selection travels in the arguments under DAY_AND_TIME_ARG, so it must be serializable;
     * the listener lives only in the field.
     */
    public static DayTimePickerDialogFragment newInstance(DayTimeSelection selection, OnDayTimeSelectedListener listener) {

        DayTimePickerDialogFragment fragment = new DayTimePickerDialogFragment();
        fragment.listener = listener;
        Bundle arg = new Bundle();
        arg.putSerializable("DAY_AND_TIME_ARG", selection);
        fragment.setArguments(arg);
        return fragment;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.day_time_picker_dialog_layout, null);
        // Binding must come before both setup calls, because they use the bound views.
        ButterKnife.bind(this, dialogView);
        dayFormatter = DayFormatter.create(activity);
        // setupWheelView must run before setupTimePicker, because it copies the argument's hour
        // and minute into the fields the picker is then set to.
        setupWheelView(activity);
        setupTimePicker(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        return builder.create();
    }

    private void setupTimePicker(Context context) {
        // Below API 23 the spinner is used, and field b of the wheel's current style gets a
        // spinner color; this runs after setupWheelView has set its own style.
        if (AccountHelper.getSdkVersion() < 23) { /* spinner picker is used below Android 6.0 */
            activeTimePicker = timeSelectedTpSpinner;
            wheelview.getStyle().b = context.getResources().getColor(R.color.time_picker_spinner_color);
        }else {
            activeTimePicker = timeSelectedTpClock;
        }

        // The 24-hour view keeps hour values as 0–23, so they go straight into DayTimeSelection
        // without AM/PM handling.
        activeTimePicker.setIs24HourView(true);
        if (getArguments() != null) {
            activeTimePicker.setCurrentHour(selectedHour);
            activeTimePicker.setCurrentMinute(selectedMinute);
        }
        // Each picker change updates only the stored time and the time text, never the day.
        activeTimePicker.setOnTimeChangedListener((view, hour, minute) -> updateTime(hour, minute));
    }

    private void setupWheelView(Context context) {
        // Uses the system display density: at medium density or lower, the static field c is set
        // to 55; up to high density it is set to 50; above that it keeps its value.
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            h.g.a.b.a.c = 55;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            h.g.a.b.a.c = 50;
        }

        wheelview.setWheelAdapter(new h.g.a.a.a<String>(getActivity())); // 文本数据源
        wheelview.setSkin(WheelView.Skin.Holo);
        List<String> data = DayFormatter.getDays(context);
        wheelview.setWheelData(data);  // 数据集合
        wheelview.setWheelSize(7);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.b = context.getResources().getColor(R.color.wheel_border_line_color);
        style.a = context.getResources().getColor(R.color.transparent);
        style.f = 20;
        wheelview.setStyle(style);
        wheelview.setWheelClickable(true);
        // Clicking a wheel item shows its text as the day and switches to the time picker.
        wheelview.setOnWheelItemClickListener((position, o) -> onDayChosen((String) o));
        Bundle arg = getArguments();
        if (arg != null) {
            DayTimeSelection selection = (DayTimeSelection) arg.getSerializable("DAY_AND_TIME_ARG");
            selectedHour = selection.getHour();
            selectedMinute = selection.getMinute();
            showSelection(selection);
            // dayFormatter maps the day to a wheel position, so the wheel opens on the argument's
            // day.
            int dayIndex = dayFormatter.getIndex(selection.getDay());
            wheelview.setSelection(dayIndex);
        }
    }

    private void updateTime(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
        timeTextView.setText(TimeFormatter.format(hour, minute));
    }

    private void showSelection(DayTimeSelection selection) {
        dayTextView.setText(dayFormatter.formatDay(selection.getDay()));
        timeTextView.setText(TimeFormatter.format(selection.getHour(), selection.getMinute()));
    }

    /**
     * The day text set here is then set again by timeOnClick, from the wheel's current selection
     * item.
     */
    private void onDayChosen(String day) {
        dayTextView.setText(day);
        timeOnClick();
    }

    @OnClick(R.id.dayTimeCancelButton)
    public void cancelOnClick(){
        dismiss();
    }

    @OnClick(R.id.dayTimeDayTextView)
    public void dayOnClick(){
        wheelview.setVisibility(View.VISIBLE);
        activeTimePicker.setVisibility(View.GONE);
    }

    @OnClick(R.id.dayTimeOkButton)
    public void okOnClick(){
        // The day comes from the wheel's current item, not from dayTextView, and dayFormatter
        // parses it back into a day value.
        String selectedDay = (String)wheelview.getSelectionItem();
        dayTextView.setText(selectedDay);
        DayTimeSelection selection = new DayTimeSelection(dayFormatter.parseDay(selectedDay), selectedHour, selectedMinute);
        if (listener != null) {
            listener.onDayTimeSelected(selection);
        }
        // Runs whether or not a listener exists, just before the dialog is dismissed.
        InstallNotifier.show(getActivity(), selection, true);
        dismiss();
    }

    @OnClick(R.id.dayTimeTimeTextView)
    public void timeOnClick(){
        wheelview.setVisibility(View.GONE);
        activeTimePicker.setVisibility(View.VISIBLE);
        // Showing the picker copies its current time into selectedHour and selectedMinute.
        updateTime(activeTimePicker.getCurrentHour(), activeTimePicker.getCurrentMinute());
        // set current day chosen
        String selectedDay = (String)wheelview.getSelectionItem();
        dayTextView.setText(selectedDay);
    }
}
