package com.renrirel.dorrerio.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Helpers for the included "row" layouts: each call finds the child with the given id inside the
 * row and changes it. A row without that child is left alone.
 */
public class ViewAttrTool {

    public static void setbackground(Context context, View row, int childId, int resId) {
        View child = row.findViewById(childId);
        if (child != null) {
            child.setBackgroundResource(resId);
        }
    }

    public static void setText(Context context, View row, int childId, String text) {
        // The cast throws if the child exists but is not a TextView; only a missing child is
        // tolerated.
        TextView child = (TextView) row.findViewById(childId);
        if (child != null) {
            child.setText(text);
        }
    }

    public static void setText(Context context, View row, int childId, int resId) {
        // The string is resolved even when the child is missing, so resId must exist or getString
        // throws.
        setText(context, row, childId, context.getString(resId));
    }

    /**
     * The child's text; "" when the child is missing.
     */
    public static String getText(Context context, View row, int childId) {
        TextView child = (TextView) row.findViewById(childId);
        if (child == null) {
            return "";
        }
        return child.getText().toString();
    }

    public static void setHintText(Context context, View row, int childId, String hint) {
        TextView child = (TextView) row.findViewById(childId);
        if (child != null) {
            child.setHint(hint);
        }
    }

    /**
     * visible false hides the child completely (GONE).
     */
    public static void setVisibility(Context context, View row, int childId, boolean visible) {
        View child = row.findViewById(childId);
        if (child != null) {
            // GONE also gives up the child's space; none of these helpers use INVISIBLE.
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides (GONE) the row itself.
     */
    public static void setVisibility(Context context, View row, boolean visible) {
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setEnable(Context context, View row, int childId, boolean enable) {
        View child = row.findViewById(childId);
        if (child != null) {
            child.setEnabled(enable);
        }
    }

    /**
     * Sets the child's height in dp.
     */
    public static void setHeight(Context context, View row, int childId, int dp) {
        View child = row.findViewById(childId);
        if (child != null) {
            // A child of an inflated row already has layout params; a view without them would
            // throw here.
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = DpToPx(context, dp);
            child.setLayoutParams(params);
        }
    }

    /**
     * Sets the child's width in dp.
     */
    public static void setWidth(Context context, View row, int childId, int dp) {
        View child = row.findViewById(childId);
        if (child != null) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.width = DpToPx(context, dp);
            child.setLayoutParams(params);
        }
    }

    private static int DpToPx(Context context, int dp) {
        // This rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23 px.
        // Only real sizes belong here, because MATCH_PARENT or WRAP_CONTENT passed as dp are
        // scaled like any other number.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
