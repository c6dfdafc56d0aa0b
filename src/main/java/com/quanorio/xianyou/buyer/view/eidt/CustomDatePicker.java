/*
 * Dialog of NumberPicker columns for year, month, day, hour and minute, bounded by a start and an
 * end time given as strings. show builds the columns from an initial time clamped into range,
 * keeps the day count in step with the year and month, and on confirm clamps the choice again
 * before passing it to ResultHandler as "yyyy-MM-dd HH:mm". showSpecificTime and setIsLoop must be
 * called before show, because show reads them when it builds the columns.
 */
package com.quanorio.xianyou.buyer.view.eidt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框：在起止时间之间选择，结果为 "yyyy-MM-dd HH:mm"
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final Context context;
    private final ResultHandler handler;
    /**
     * Inclusive bounds, parsed once in the constructor.
     */
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final String title;
    private boolean showSpecificTime = true;
    private boolean isLoop = false;
    private AlertDialog dialog;
    /**
     * Rebuilt on each call to show. The listeners read their current values.
     */
    private NumberPicker year, month, day, hour, minute;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate, String title) {
        this.context = context;
        this.handler = handler;
        this.title = title;
        // The strings must match "yyyy-MM-dd HH:mm". If one does not parse, that bound becomes the
        // current time.
        start.setTime(parse(startDate));
        end.setTime(parse(endDate));
    }

    public void showSpecificTime(boolean show) {
        showSpecificTime = show;
    }

    public void setIsLoop(boolean loop) {
        isLoop = loop;
    }

    /**
     * @param time 初始时间，"yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm"
     */
    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        // A string of 10 characters or fewer is treated as a bare date and gets " 00:00" appended,
        // giving midnight.
        selected.setTime(parse(time.length() <= 10 ? time + " 00:00" : time));
        // Keeps the initial values inside the picker ranges derived from start and end.
        clamp(selected);
        LinearLayout layout = new LinearLayout(context);
        // Only the year column is limited to the range. Month, day and time run across their full
        // spans, and the result is clamped on confirm instead.
        year = picker(layout, start.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        // Calendar months run from 0, so the display adds 1 and the result subtracts 1.
        month = picker(layout, 1, 12, selected.get(Calendar.MONTH) + 1);
        // The initial day range comes from the selected month. monthLength updates it afterwards.
        day = picker(layout, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        hour = picker(layout, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        minute = picker(layout, 0, 59, selected.get(Calendar.MINUTE));
        if (!showSpecificTime) {
            // Set to 0 before the columns are removed, so the result is midnight of the chosen
            // day.
            hour.setValue(0);
            minute.setValue(0);
            layout.removeView(hour);
            layout.removeView(minute);
        }
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                // Day 1 is used so that today's day-of-month cannot roll the calendar into the
                // next month. Example: switching to February in a non-leap year sets the maximum
                // to 28, and NumberPicker lowers a day of 30 to 28.
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        // Day changes need no listener because they do not change the month length.
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar result = Calendar.getInstance();
                        // Seconds are set to 0. The new Calendar starts from now, so the fields
                        // not set here keep their current values.
                        result.set(year.getValue(), month.getValue() - 1, day.getValue(),
                                hour.getValue(), minute.getValue(), 0);
                        // A choice outside the bounds snaps to the nearer bound, for example a
                        // month earlier than start within start's year.
                        clamp(result);
                        handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(result.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private NumberPicker picker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Wrapping follows isLoop as it stands when show runs.
        picker.setWrapSelectorWheel(isLoop);
        // Zero width with weight 1 gives the columns equal shares of the row.
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Changes the argument in place. Times equal to a bound are left as they are.
     */
    private void clamp(Calendar calendar) {
        if (calendar.before(start)) {
            calendar.setTime(start.getTime());
        } else if (calendar.after(end)) {
            calendar.setTime(end.getTime());
        }
    }

    /**
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
     * Only an unparseable string falls back to the current time.
     */
    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
