// Stand-in for the borax12 MaterialDateRangePicker time-range dialog (com.borax12.materialdaterangepicker.time);
// written for this project from its callers, not the maker's code.
package com.borax12.materialdaterangepicker.time;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * One time picker of the range dialog (start or end), shown with the platform's TimePicker (through its
 * API 21 calls, as the app runs from API 21).
 */
public class RadialPickerLayout extends FrameLayout {
    private final TimePicker mPicker;

    public RadialPickerLayout(Context context) {
        super(context);
        mPicker = new TimePicker(context);
        addView(mPicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void setTime(int hourOfDay, int minute, boolean is24HourMode) {
        mPicker.setIs24HourView(is24HourMode);
        mPicker.setCurrentHour(hourOfDay);
        mPicker.setCurrentMinute(minute);
    }

    int getHours() {
        return mPicker.getCurrentHour();
    }

    int getMinutes() {
        return mPicker.getCurrentMinute();
    }
}
