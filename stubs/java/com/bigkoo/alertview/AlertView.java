/*
 * Stand-in for the alertview library (com.bigkoo.alertview.AlertView): an alert or a bottom action
 * sheet in a Dialog built in code. The other buttons give positions 0, 1, ... in the order given;
 * the cancel button gives -1. No caller gives destructive buttons, so none are drawn. Not cancelable
 * until setCancelable(true).
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    private static final int BLUE = 0xFF007AFF, LINE = 0xFFDDDDDD;

    private final Context context;
    private final Style style;
    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;
    private final float dp;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
        this.dp = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(AlertView.this);
        });

        LinearLayout card = card();
        if (title != null) card.addView(text(title, 17, Color.BLACK, true));
        if (msg != null) card.addView(text(msg, 15, 0xFF444444, false));
        LinearLayout root;
        if (style == Style.Alert) {
            root = card;
            int count = others.length + (cancel == null ? 0 : 1);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(count <= 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            // Positions count from 0 at the first of others even when destructive labels are
            // passed, whereas the library numbers destructive buttons first.
            for (int i = 0; i < others.length; i++) addButton(buttons, others[i], i);
            if (cancel != null) addButton(buttons, cancel, -1);
            line(root, LinearLayout.VERTICAL);
            root.addView(buttons);
        } else {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(px(10), 0, px(10), px(10));
            for (int i = 0; i < others.length; i++) addButton(card, others[i], i);
            root.addView(card);
            if (cancel != null) {
                LinearLayout cancelCard = card();
                addButton(cancelCard, cancel, -1);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = px(8);
                root.addView(cancelCard, lp);
            }
        }
        dialog.setContentView(root);
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (style == Style.Alert) {
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private LinearLayout card() {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(px(12));
        card.setBackground(bg);
        return card;
    }

    private TextView text(String s, int sp, int color, boolean bold) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(px(16), px(12), px(16), px(4));
        if (bold) tv.setTypeface(Typeface.DEFAULT_BOLD);
        return tv;
    }

    private void line(LinearLayout parent, int orientation) {
        View v = new View(context);
        v.setBackgroundColor(LINE);
        boolean across = orientation == LinearLayout.VERTICAL;
        parent.addView(v, new LinearLayout.LayoutParams(across ? ViewGroup.LayoutParams.MATCH_PARENT : 1, across ? 1 : ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addButton(LinearLayout parent, String label, final int position) {
        if (parent.getChildCount() > 0) line(parent, parent.getOrientation());
        TextView b = text(label, 16, BLUE, position == -1);
        b.setPadding(px(8), 0, px(8), 0);
        b.setMinHeight(px(48));
        b.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
            dialog.dismiss();
        });
        boolean row = parent.getOrientation() == LinearLayout.HORIZONTAL;
        parent.addView(b, new LinearLayout.LayoutParams(row ? 0 : ViewGroup.LayoutParams.MATCH_PARENT, px(48), row ? 1 : 0));
    }

    private int px(int v) {
        return (int) (v * dp + 0.5f);
    }
}
