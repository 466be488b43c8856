/*
 * Dialog that lets the user pick a weekday on a seven-row wheel and a 24-hour time, then schedules
 * that choice through SummaryManager and reports it to an optional listener. newInstance puts the
 * starting DayAndTime into the arguments. onCreateDialog binds the views and sets up the wheel,
 * which copies the starting hour and minute into selectedHour and selectedMinute. It then sets up
 * the time picker, which starts from those fields. Tapping the day text or a wheel row swaps which
 * of the two widgets is visible, and every picker change keeps selectedHour and selectedMinute
 * current until OK reads them.
 */
package app.ui.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import alerts.AppHelper;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.wx.wheelview.widget.WheelView;

import de.telekom.protectmobile.R;

import java.util.List;

import app.schedule.DayAndTime;
import app.schedule.DayAndTimeKt;
import app.schedule.DayParser;

import app.summary.SummaryManager;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import com.wx.wheelview.common.WheelConstants;

public class DayTimePickerDialog extends DialogFragment {

    /**
     * Receives the chosen DayAndTime from confirmSelection, before the schedule is stored and the
     * dialog closes.
     */
    public interface OnDayTimeSelectedListener{
        void onDayTimeSelected(DayAndTime dayAndTime);
    }

    private WheelView wheelView;
    private TextView dayTextView;
    private TextView timeTextView;
    /**
     * Converts between the day names shown on the wheel and day values; created in onCreateDialog.
     */
    private DayParser settings;
    /**
     * Held only in this field and not in the arguments, so a dialog recreated by the framework
     * through its no-argument constructor has no listener; confirmSelection checks for null.
     */
    private OnDayTimeSelectedListener listener;
    private TimePicker spinnerPicker;
    private TimePicker clockPicker;
    /**
     * Package-private so DayTimePickerDialogInjector can assign it; confirmSelection needs it set
     * before OK is pressed.
     */
    SummaryManager scheduleManager;

    /**
     * Either spinnerPicker or clockPicker, chosen in setupTimePicker; only this one has its
     * visibility changed by showWheel and showTimePicker.
     */
    private TimePicker activeTimePicker;
    /**
     * These two fields hold the time that OK will schedule. They are first filled from the
     * arguments, then updated by each picker change and by showTimePicker.
     */
    private int selectedHour;
    private int selectedMinute;

    /**
     * The DayAndTime travels through the arguments bundle as a Serializable; setupWheelView reads
     * it back under DAY_AND_TIME_ARG.
     */
    public static DayTimePickerDialog newInstance(DayAndTime dayAndTime, OnDayTimeSelectedListener listener){
        DayTimePickerDialog dialog = new DayTimePickerDialog();
        dialog.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable(DAY_AND_TIME_ARG, dayAndTime);
        dialog.setArguments(args);
        return dialog;
    }

    private void onCancelClicked(View v){
        dismissDialog();
    }

    private void onOkClicked(View v){
        confirmSelection();
    }

    private void onTimeClicked(View v){
        showTimePicker();
    }

    private void onDayClicked(View v){
        showWheel();
    }

    private void onTimeChanged(TimePicker timePicker, int hour, int minute){
        setTime(hour, minute);
    }

    /**
     * The wheel passes its row index and item; the item is cast to String because the wheel data
     * are the day names from DayParser.getDayNames.
     */
    private void onWheelItemClicked(int i, Object o) {
        setDay((String)o);
    }


    /**
     * Chooses the time picker suited to the SDK version as {@link #activeTimePicker}
     * and sets it up.
     */
    private void setupTimePicker(Context context){

        // Below API 23 (Android M) the spinner picker is used and the wheel's current style gets
        // the spinner color as its border. Because this runs after setupWheelView installed its
        // style, it replaces the wheel_border_line_color set there.
        if (AppHelper.getSdkVersion() < Build.VERSION_CODES.M){
            activeTimePicker = spinnerPicker;
            wheelView.getStyle().holoBorderColor = context.getResources().getColor(R.color.time_picker_spinner_color);
        }
        else{
            activeTimePicker = clockPicker;
        }

        activeTimePicker.setIs24HourView(true);
        // selectedHour and selectedMinute were filled by setupWheelView from these same arguments;
        // without arguments the picker keeps its own default time.
        if (getArguments() != null) {
            activeTimePicker.setCurrentHour(selectedHour);
            activeTimePicker.setCurrentMinute(selectedMinute);
        }
        activeTimePicker.setOnTimeChangedListener((timePicker, hour, minute) -> onTimeChanged(timePicker, hour, minute));
    }

    /**
     * Set up the presentation of {@link #wheelView} and its initial selection.
     */
    private void setupWheelView(Context context){
        // WheelConstants.WHEEL_ITEM_HEIGHT is a static field, so this affects every wheel in the process. Up
        // to mdpi it is 55 and up to hdpi 50; higher densities keep whatever value it already
        // holds.
        int deviceDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (deviceDpi <= DisplayMetrics.DENSITY_MEDIUM){
            WheelConstants.WHEEL_ITEM_HEIGHT = 55;
        }
        else if (deviceDpi <= DisplayMetrics.DENSITY_HIGH){
            WheelConstants.WHEEL_ITEM_HEIGHT = 50;
        }
        wheelView.setWheelAdapter(new ArrayWheelAdapter<>(getActivity()));
        wheelView.setSkin(WheelView.Skin.Holo);
        // The initial selection further down uses settings.indexOfDay as an index into this list.
        List dayList = DayParser.getDayNames(context);
        wheelView.setWheelData(dayList);
        wheelView.setWheelSize(7);
        // This fresh style sets text size 20, a transparent background and the border line color;
        // on older SDKs setupTimePicker later changes the border color.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = context.getResources().getColor(R.color.wheel_border_line_color);
        style.backgroundColor = context.getResources().getColor(R.color.transparent);
        style.textSize = 20;
        wheelView.setStyle(style);
        wheelView.setWheelClickable(true);
        wheelView.setOnWheelItemClickListener((i, o) -> onWheelItemClicked(i, o));

        // Read argument from bundle and use it
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Example: a DayAndTime at 7:30 sets selectedHour to 7 and selectedMinute to 30, fills
            // both text views through showSchedule, and moves the wheel to that day's index.
            DayAndTime dayAndTime = (DayAndTime) arguments.getSerializable(DAY_AND_TIME_ARG);
            selectedHour = dayAndTime.getHour();
            selectedMinute = dayAndTime.getMinute();

            showSchedule(dayAndTime);

            int dayIndex = settings.indexOfDay(dayAndTime.getDay());
            wheelView.setSelection(dayIndex);
        }
    }

    /**
     * Called for every picker change and from showTimePicker, so the time label and the fields
     * that OK reads stay in step.
     */
    private void setTime(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;

        timeTextView.setText(DayAndTimeKt.formatTime(hour, minute));
    }

    private void showSchedule(DayAndTime dayAndTime) {
        dayTextView.setText(settings.getDayName(dayAndTime.getDay()));
        timeTextView.setText(DayAndTimeKt.formatTime(dayAndTime.getHour(), dayAndTime.getMinute()));
    }

    /**
     * Choosing a day on the wheel moves straight on to the time picker, which also refreshes the
     * day text from the wheel's selection.
     */
    private void setDay(String s) {
        dayTextView.setText(s);
        showTimePicker();
    }

    /**
     * Must run before setupWheelView and setupTimePicker, which use the views found here.
     */
    private void bindViews(View rootView) {
        dayTextView = rootView.findViewById(R.id.dayTimeDayTextView);
        timeTextView = rootView.findViewById(R.id.dayTimeTimeTextView);

        wheelView = rootView.findViewById(R.id.wheelview);
        clockPicker = rootView.findViewById(R.id.tpSelectedTimeClock);
        spinnerPicker = rootView.findViewById(R.id.tpSpinnerSelectedTime);


        rootView.findViewById(R.id.dayTimeCancelButton)
                .setOnClickListener((View v) -> onCancelClicked(v));

        rootView.findViewById(R.id.dayTimeOkButton)
                .setOnClickListener((View v) -> onOkClicked(v));

        timeTextView
                .setOnClickListener((View v) -> onTimeClicked(v));

        dayTextView
                .setOnClickListener((View v) -> onDayClicked(v));

    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Shows the day wheel and hides the active time picker; showTimePicker does the reverse.
     */
    public void showWheel() {
        wheelView.setVisibility(View.VISIBLE);
        activeTimePicker.setVisibility(View.GONE);
    }

    public void confirmSelection() {
        // Example: if the wheel's selected item is a day name and the picker last reported 22:15,
        // the DayAndTime holds settings.getDayValue of that name, hour 22 and minute 15.
        String selectedDay = (String) wheelView.getSelectionItem();
        dayTextView.setText(selectedDay);

        DayAndTime dayAndTime = new DayAndTime(settings.getDayValue(selectedDay), selectedHour,
                selectedMinute);

        if (listener != null){
            listener.onDayTimeSelected(dayAndTime);
        }

        // Scheduling with the flag true happens after the listener has run, and the dialog closes
        // last; requireContext throws if the fragment is no longer attached.
        scheduleManager.schedule(requireContext(), dayAndTime, true);
        dismissDialog();
    }

    /**
     * Opening the picker overwrites selectedHour and selectedMinute with whatever the picker
     * currently shows, which starts at the time taken from the arguments.
     */
    public void showTimePicker() {
        wheelView.setVisibility(View.GONE);
        activeTimePicker.setVisibility(View.VISIBLE);

        int hour = activeTimePicker.getCurrentHour();
        int minute = activeTimePicker.getCurrentMinute();
        setTime(hour, minute);

        // Also copies the wheel's current selection into the day text.
        String selectedDay = (String) wheelView.getSelectionItem();
        dayTextView.setText(selectedDay);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application's component injects this fragment here; attaching comes before
        // onCreateDialog, so the injected fields are set by the time the dialog is built.
        ZaApplication app = (ZaApplication) context.getApplicationContext();
        app.getZaComponent().injectReportDetailsFragment(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent because AlertDialog.Builder.setView attaches it to the dialog.
        View rootView = inflater.inflate(R.layout.day_time_picker_dialog_layout, null);
        bindViews(rootView);

        // settings has to exist before setupWheelView, which calls getDayName and indexOfDay on
        // it.
        settings = DayParser.from(activity);
        setupWheelView(activity);
        setupTimePicker(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        return builder.create();
    }

    /**
     * Bundle key shared by newInstance and setupWheelView.
     */
    private static final String DAY_AND_TIME_ARG = "DAY_AND_TIME_ARG";

}
