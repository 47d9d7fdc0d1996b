// Stand-in for the borax12 MaterialDateRangePicker time-range dialog (com.borax12.materialdaterangepicker.time);
// written for this project from its callers, not the maker's code.
package com.borax12.materialdaterangepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A dialog with a start and an end time picker. Both start at the time given to newInstance; OK
 * reports start and end through the listener (the view passed is the start picker), Cancel reports
 * nothing. Shown with show(getFragmentManager(), tag).
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd);
    }

    private OnTimeSetListener mCallback;
    /**
     * Unlike the library, which writes the chosen times to the saved state, these fields are never
     * saved, so a dialog the system recreates opens at 0:00.
     */
    private int mInitialHour;
    private int mInitialMinute;
    private int mInitialHourEnd;
    private int mInitialMinuteEnd;
    private boolean mIs24HourMode;

    private RadialPickerLayout mStartPicker;
    private RadialPickerLayout mEndPicker;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        dialog.mInitialHour = hourOfDay;
        dialog.mInitialMinute = minute;
        dialog.mInitialHourEnd = hourOfDay;
        dialog.mInitialMinuteEnd = minute;
        dialog.mIs24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // The library shows the start and end times on two tabs with its own drawn clock face;
        // this stub stacks two platform TimePickers in one scrolling column.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        mStartPicker = new RadialPickerLayout(context);
        mStartPicker.setTime(mInitialHour, mInitialMinute, mIs24HourMode);
        mEndPicker = new RadialPickerLayout(context);
        mEndPicker.setTime(mInitialHourEnd, mInitialMinuteEnd, mIs24HourMode);

        column.addView(label(context, "开始时间"));
        column.addView(mStartPicker);
        column.addView(label(context, "结束时间"));
        column.addView(mEndPicker);

        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);

        return new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onTimeSet(mStartPicker, mStartPicker.getHours(), mStartPicker.getMinutes(),
                                    mEndPicker.getHours(), mEndPicker.getMinutes());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
