/*
 * A vertical letter index. onDraw splits the view height into equal cells, one per entry of
 * LETTERS, and dispatchTouchEvent maps the touch y to one of those cells. Each time the touch
 * moves into a new cell, chosen is updated, the listener is called and the letter dialog shows
 * that letter. Lifting or cancelling clears the highlight, the tinted background and the dialog.
 * Both the listener and the dialog are optional and are null-checked before use.
 */
package com.rallarix.uikit.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letters A to Z and # down its height. Touching a letter reports it and shows it in the
 * letter dialog until the touch ends.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectedListener listener;
    private TextView letterDialog;
    /**
     * Index into LETTERS of the highlighted cell, or -1 when no touch is active; onDraw colours
     * that cell green.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetterDialog(TextView dialog) {
        letterDialog = dialog;
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? 0xFF2BA56B : Color.DKGRAY);
            // The baseline sits three quarters of the way down each cell. With 27 letters on a
            // 540px view each cell is 20px, so "B" (i=1) is drawn at y = 20 + 15 = 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch y maps linearly onto the cells: at y=270 on a 540px view, 270/540*27 = 13.5,
        // truncated to 13, which is "N". A zero height gives -1, and out-of-range indexes from
        // touches outside the view are ignored below.
        int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (letterDialog != null) {
                    letterDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(0x22000000);
                // Only a change of cell notifies, so dragging within one letter doesn't repeat the
                // callback or reset the dialog.
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) {
                        listener.onLetterSelected(LETTERS[index]);
                    }
                    if (letterDialog != null) {
                        letterDialog.setText(LETTERS[index]);
                        letterDialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }
}
