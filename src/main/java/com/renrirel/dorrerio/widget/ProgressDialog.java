package com.renrirel.dorrerio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 播放区域里的加载圈，播放开始或停止时由setStop隐藏
 */
public class ProgressDialog extends ProgressBar {

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 停止加载，隐藏加载圈
     */
    public void setStop() {
        setVisibility(View.GONE);
    }
}
