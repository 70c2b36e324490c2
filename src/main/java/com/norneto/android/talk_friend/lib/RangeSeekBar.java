/*
 * Maps the integers 18 to 65 linearly onto the padded width. onDraw paints a grey track, the
 * selected span and two thumbs, with their values above them. A touch picks the nearer thumb, and
 * moveTo drags it, clamping so minValue never exceeds maxValue.
 */
package com.norneto.android.talk_friend.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 두 손잡이로 최소/최대 값을 고르는 범위 바 (18 ~ 65, 정수 단위). 값은 Integer 로 돌려준다.
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int ABSOLUTE_MIN = 18;
    private static final int ABSOLUTE_MAX = 65;
    private static final int COLOR_ACTIVE = Color.rgb(0xFF, 0x6F, 0x61);

    private int minValue = ABSOLUTE_MIN;
    private int maxValue = ABSOLUTE_MAX;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private Boolean draggingMin; // null: 두 손잡이가 겹쳐 아직 정하지 못함
    private boolean dragging;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * dp);
    }

    public void setSelectedMinValue(T value) {
        // The value is clamped against the current max, so call order matters: with max 30,
        // setSelectedMinValue(40) stores 30. Set the max first when raising both.
        minValue = clamp(value.intValue(), ABSOLUTE_MIN, maxValue);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        maxValue = clamp(value.intValue(), minValue, ABSOLUTE_MAX);
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMinValue() {
        // The returned object is an Integer whatever T is.
        return (T) Integer.valueOf(minValue);
    }

    @SuppressWarnings("unchecked")
    public T getSelectedMaxValue() {
        return (T) Integer.valueOf(maxValue);
    }

    private static int clamp(int v, int low, int high) {
        return Math.max(low, Math.min(high, v));
    }

    private float radius() {
        return 12 * dp;
    }

    private float left() {
        // The track ends are inset by the thumb radius so a thumb at 18 or 65 is drawn whole.
        return getPaddingLeft() + radius();
    }

    private float right() {
        return getWidth() - getPaddingRight() - radius();
    }

    private float toX(int value) {
        // Example: with right minus left at 470 px, value 30 sits 12 * 470 / 47 = 120 px past
        // left.
        return left() + (value - ABSOLUTE_MIN) * (right() - left()) / (ABSOLUTE_MAX - ABSOLUTE_MIN);
    }

    private int toValue(float x) {
        float width = right() - left();
        // Before layout the width can be zero or less; returning 18 avoids dividing by it.
        if (width <= 0) return ABSOLUTE_MIN;
        // Rounds to the nearest step; an x beyond either end gives a value below 18 or above 65,
        // which moveTo clamps.
        return ABSOLUTE_MIN + Math.round((x - left()) * (ABSOLUTE_MAX - ABSOLUTE_MIN) / width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width falls back to 240 dp; the 64 dp height plus padding is fitted to
        // the spec by resolveSize.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) (240 * dp) : MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (64 * dp) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track sits at 65% of the content height, leaving room above for the labels drawn 8
        // dp over the thumbs.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.65f;
        float minX = toX(minValue);
        float maxX = toX(maxValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4 * dp);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), cy, right(), cy, paint);
        paint.setColor(COLOR_ACTIVE);
        canvas.drawLine(minX, cy, maxX, cy, paint);
        canvas.drawCircle(minX, cy, radius(), paint);
        canvas.drawCircle(maxX, cy, radius(), paint);

        paint.setColor(Color.DKGRAY);
        float ty = cy - radius() - 8 * dp;
        canvas.drawText(String.valueOf(minValue), minX, ty, paint);
        canvas.drawText(String.valueOf(maxValue), maxX, ty, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dMin = Math.abs(x - toX(minValue));
                float dMax = Math.abs(x - toX(maxValue));
                // Ties go to the min thumb; when both thumbs share a value, the choice waits for
                // moveTo.
                draggingMin = minValue == maxValue ? null : Boolean.valueOf(dMin <= dMax);
                dragging = true;
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps straight to the touch point.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
                // ACTION_UP takes the last position, then falls into the CANCEL branch, which ends
                // the drag and releases the parent.
                if (dragging) moveTo(x); // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        int value = toValue(x);
        // The first move that changes the value picks the thumb: with both at 40, moving to 38
        // drags min and moving to 42 drags max.
        if (draggingMin == null) {
            if (value == minValue) return;
            draggingMin = value < minValue;
        }
        if (draggingMin) minValue = clamp(value, ABSOLUTE_MIN, maxValue);
        else maxValue = clamp(value, minValue, ABSOLUTE_MAX);
        invalidate();
    }
}
