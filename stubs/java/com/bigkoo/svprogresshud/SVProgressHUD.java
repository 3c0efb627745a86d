/*
 * Stand-in for the svprogresshud library (com.bigkoo.svprogresshud.SVProgressHUD): a modal overlay
 * built in code and added over the activity's content. showWithStatus stays until dismissImmediately;
 * the info / success / error variants dismiss themselves after the given milliseconds. A new call
 * replaces what is shown. Calls may come from any thread; the work is done on the main thread.
 */
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = this::dismissImmediately;
    private FrameLayout overlay;
    private LinearLayout box;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showWithStatus(String status) {
        show(null, status, 0);
    }

    public void showInfoWithStatus(String status, int millis) {
        show("i", status, millis);
    }

    public void showSuccessWithStatus(String status, int millis) {
        show("\u2713", status, millis);
    }

    public void showErrorWithStatus(String status, int millis) {
        show("\u2715", status, millis);
    }

    public void dismissImmediately() {
        onMain(() -> {
            handler.removeCallbacks(dismissRunnable);
            if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        });
    }

    private void show(final String symbol, final String status, final int millis) {
        onMain(() -> {
            handler.removeCallbacks(dismissRunnable);
            if (overlay == null) build();
            box.removeAllViews();
            float dp = context.getResources().getDisplayMetrics().density;
            if (symbol == null) {
                box.addView(new ProgressBar(context), new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
            } else {
                // This stub draws the info, success and error symbols as text characters, where
                // the library shows image icons.
                box.addView(label(symbol, 30));
            }
            box.addView(label(status, 15));
            if (overlay.getParent() == null) {
                ViewGroup content = findActivity(context).getWindow().getDecorView().findViewById(android.R.id.content);
                content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            overlay.bringToFront();
            if (symbol != null) handler.postDelayed(dismissRunnable, millis);
        });
    }

    private void build() {
        float dp = context.getResources().getDisplayMetrics().density;
        overlay = new FrameLayout(context);
        overlay.setClickable(true); // modal: touches under the HUD are consumed
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setMinimumWidth((int) (100 * dp));
        box.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * dp);
        box.setBackground(bg);
        overlay.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView label(String s, int sp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        // wraps its text: a vertical LinearLayout's default MATCH_PARENT width would keep one line's height
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }

    private static Activity findActivity(Context c) {
        while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) c;
    }
}
