/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view): one wheel for each
 * field that setType turned on (year, month, day, hour, minute, second), starting at setDate (or
 * now); submit reports that date with the chosen fields set.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.byl.testdate.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final WheelView[] wheels = new WheelView[6];
    private final Calendar date;

    public TimePickerView(PickerOptions options) {
        super(options);
        date = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        for (int f = 0; f < 6; f++) {
            if (!options.type[f]) continue;
            String label = options.labels[f] == null ? "" : options.labels[f];
            ArrayList<String> items = new ArrayList<String>();
            for (int v = MIN[f]; v <= MAX[f]; v++) {
                items.add((f == 0 ? String.valueOf(v) : String.format("%02d", v)) + (options.isCenterLabel ? "" : label));
            }
            int value = date.get(FIELDS[f]) + (f == 1 ? 1 : 0);
            wheels[f] = addWheel(items, value - MIN[f]);
            if (options.isCenterLabel && label.length() > 0) {
                TextView tv = new TextView(context);
                tv.setText(label);
                tv.setTextSize(options.textSizeContent);
                tv.setTextColor(options.textColorCenter);
                content.addView(tv);
            }
        }
    }

    @Override
    protected void returnData(View v) {
        Calendar c = (Calendar) date.clone();
        if (wheels[2] != null) c.set(Calendar.DAY_OF_MONTH, 1);
        for (int f = 0; f < 6; f++) {
            if (wheels[f] == null) continue;
            int value = MIN[f] + wheels[f].getCurrentItem() - (f == 1 ? 1 : 0);
            // This stub's day wheel always lists 01 to 31, so a day past the month's end is cut at
            // submit (31 with February 2023 gives the 28th). The library instead shortens the day
            // wheel to the chosen month.
            if (f == 2) value = Math.min(value, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            c.set(FIELDS[f], value);
        }
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(c.getTime(), v);
    }
}
