/*
 * Stand-in for Android-PickerView's BasePickerView (com.bigkoo.pickerview.view): a bottom Dialog
 * built in code with a cancel / title / submit bar over a row of wheels. Submit hands the chosen
 * values to returnData, then closes; cancel only closes.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.byl.testdate.adapter.NumericWheelAdapter;
import com.byl.testdate.widget.WheelView;

import java.util.ArrayList;

public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final Context context;
    protected final LinearLayout content;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        this.context = options.context;
        float dp = context.getResources().getDisplayMetrics().density;
        // Unlike the library, which by default adds its view to the activity's decor view and uses
        // a Dialog only in its dialog mode, this stub always shows the picker in a Dialog, and
        // show() does not animate it in.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(options.textCancel, options.textColorCancel, 16, dp);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView submit = barText(options.textSubmit, options.textColorSubmit, 16, dp);
        submit.setOnClickListener(v -> {
            returnData(v);
            dialog.dismiss();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * dp)));
        bar.addView(barText(options.textTitle, options.textColorTitle, options.textSizeTitle, dp),
                new LinearLayout.LayoutParams(0, (int) (44 * dp), 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * dp)));

        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), (int) (8 * dp));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(content);
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Called with the submit view when the user confirms. */
    protected abstract void returnData(View v);

    protected WheelView addWheel(ArrayList<String> items, int current) {
        WheelView wheel = new WheelView(context);
        wheel.setTextSize(options.textSizeContent);
        wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
        wheel.setCenterTextColor(options.textColorCenter);
        wheel.setViewAdapter(new NumericWheelAdapter(context, items));
        wheel.setCurrentItem(current);
        content.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private TextView barText(String text, int color, int sp, float dp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        return tv;
    }
}
