/* Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview.view): one wheel of options; submit reports its index as options1. */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.byl.testdate.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private WheelView wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<String> items) {
        content.removeAllViews();
        wheel = addWheel(new ArrayList<String>(items), options.option1);
    }

    @Override
    protected void returnData(View v) {
        if (wheel != null && options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, v);
        }
    }
}
