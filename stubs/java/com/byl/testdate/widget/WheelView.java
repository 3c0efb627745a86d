/*
 * Stand-in for the testdate wheel library's WheelView (com.byl.testdate.widget): a view that draws
 * the adapter's items around a centre row and scrolls them by dragging; the centre item is the
 * current item. Usable from layout XML.
 */
package com.byl.testdate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.byl.testdate.adapter.NumericWheelAdapter;

public class WheelView extends View {
    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private int visibleItems = 5;
    private float textSize;
    private float lineSpacing = 2f;
    private int centerColor = 0xFF2A2A2A;
    private static final int OUTER_COLOR = 0xFFA8A8A8, LINE_COLOR = 0xFFD5D5D5;
    private float offset;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = sp(18);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCurrentItem(int index) {
        int n = count();
        if (n > 0) index = cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
        currentItem = index;
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setTextSize(int sp) {
        textSize = sp(sp);
        requestLayout();
    }

    public void setCenterTextColor(int color) {
        centerColor = color;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacing = multiplier;
        requestLayout();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSize * lineSpacing;
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float w = 0;
        for (int i = 0; i < count(); i++) w = Math.max(w, paint.measureText(adapter.getItemText(i)));
        int width = (int) (w + textSize * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ih = itemHeight(), cy = getHeight() / 2f, cx = getWidth() / 2f;
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, paint);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, paint);
        int n = count();
        if (n == 0) return;
        paint.setTextSize(textSize);
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) index = ((index % n) + n) % n;
            else if (index < 0 || index >= n) continue;
            float y = cy + i * ih + offset;
            paint.setColor(Math.abs(y - cy) < ih / 2 ? centerColor : OUTER_COLOR);
            canvas.drawText(adapter.getItemText(index), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count();
        if (n == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float ih = itemHeight();
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > ih / 2 && (cyclic || currentItem > 0)) {
                    currentItem = (currentItem - 1 + n) % n;
                    offset -= ih;
                }
                while (offset < -ih / 2 && (cyclic || currentItem < n - 1)) {
                    currentItem = (currentItem + 1) % n;
                    offset += ih;
                }
                if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == n - 1 && offset < 0))) offset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
