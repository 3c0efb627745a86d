/*
 * A ProgressBar that can only be inflated from XML, as its one constructor takes attributes;
 * setStop takes it out of layout entirely.
 */
package com.renrirel.dorrerio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 播放区域里的加载圈，播放开始或停止时由setStop隐藏
 */
public class ProgressDialog extends ProgressBar {

    public ProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStop() {
        setVisibility(View.GONE);
    }
}
