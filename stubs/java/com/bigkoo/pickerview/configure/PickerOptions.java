/* Stand-in for Android-PickerView's PickerOptions (com.bigkoo.pickerview.configure): what the builders set, read by the picker views. */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textTitle = "";
    public int textSizeTitle = 18;
    public int textColorTitle = Color.BLACK;
    public String textCancel = "取消";
    public int textColorCancel = 0xFF057DFF;
    public String textSubmit = "确定";
    public int textColorSubmit = 0xFF057DFF;
    public int option1;

    /** year, month, day, hour, minute, second */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] labels = new String[]{"", "", "", "", "", ""};
    public boolean isCenterLabel = true;
    public float lineSpacingMultiplier = 1.6f;
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    public Calendar date;
}
