/*
 * A two-state switch drawn by hand as a rounded track with a round thumb. Touch, click and direct
 * calls all lead to setChecked, which repaints and tells the listener only when the value really
 * changes. The view measures itself at 48 by 28 dp unless its parent imposes a size.
 */
package com.rallarix.uikit.widget.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a track and a thumb. A tap toggles it; a change is reported to its listener.
 */
public class Switch extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean checked);
    }

    /**
     * Shared by both draw calls; onDraw sets its colour before each shape, so the order of those
     * calls matters.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Setting the current value again does nothing, so the listener never hears a repeat; a change
     * made from inside the listener starts its own nested report.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggles first, so any click listener run by super already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release toggles, and a disabled switch never does; returning true for every
        // action keeps the gesture coming here so the ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize lets an exact or tighter parent size win; at density 2 the wish is 96 by 56
        // px.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(checked ? 0xFF2BA56B : 0xFFBBBBBB);
        // The track takes the middle half of the height with corner radius h/4, so for h = 56 it
        // spans y 14 to 42 with 14 px corners.
        canvas.drawRoundRect(new RectF(0, h / 4, w, h * 3 / 4), h / 4, h / 4, paint);
        paint.setColor(checked ? 0xFF1E7A4E : Color.WHITE);
        // The thumb has the full height as diameter less 2 px, centred at either end, so for w =
        // 96 and h = 56 it sits at x 28 when off and x 68 when on.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, h / 2 - 1, paint);
    }
}
