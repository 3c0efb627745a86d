/* Stand-in for the testdate wheel library's NumericWheelAdapter (com.byl.testdate.adapter): the labels a WheelView shows, item i = labels[i]. */
package com.byl.testdate.adapter;

import android.content.Context;

import java.util.ArrayList;

public class NumericWheelAdapter {
    private final ArrayList<String> labels;

    public NumericWheelAdapter(Context context, ArrayList<String> labels) {
        this.labels = labels;
    }

    public int getItemsCount() {
        return labels.size();
    }

    public String getItemText(int index) {
        return labels.get(index);
    }
}
