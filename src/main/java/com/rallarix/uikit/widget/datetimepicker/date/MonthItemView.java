package com.rallarix.uikit.widget.datetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.rallarix.uikit.ResourceIds;
import com.rallarix.uikit.widget.datetimepicker.PickerUtils;

import java.util.Calendar;

/**
 * One month: its title and its days in a grid of weeks; a tapped day is reported.
 */
public class MonthItemView extends View {

    public interface OnDayClickListener {
        void onDayClick(MonthItemView view, MonthAdapter.CalendarDay day);
    }

    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private int year;
    private int month;
    private int selectedDay = -1;
    private int firstWeekday;
    private int days;
    private OnDayClickListener listener;

    public MonthItemView(Context context) {
        super(context);
        rowHeight = 40 * getResources().getDisplayMetrics().density;
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        circle.setColor(getResources().getColor(ResourceIds.color.circleIndicator));
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public void setMonth(int year, int month, int selectedDay) {
        this.year = year;
        this.month = month;
        this.selectedDay = selectedDay;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        days = PickerUtils.getDaysInMonth(month, year);
        requestLayout();
        invalidate();
    }

    private int rows() {
        return (firstWeekday + days + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (rowHeight * (rows() + 1)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        text.setColor(Color.DKGRAY);
        canvas.drawText(year + "-" + (month + 1), getWidth() / 2f, rowHeight * 0.65f, text);
        for (int d = 1; d <= days; d++) {
            int index = firstWeekday + d - 1;
            float cx = cell * (index % 7) + cell / 2;
            float cy = rowHeight * (index / 7 + 1) + rowHeight / 2;
            if (d == selectedDay) {
                canvas.drawCircle(cx, cy, rowHeight / 2 - 2, circle);
            }
            text.setColor(d == selectedDay ? Color.WHITE : Color.BLACK);
            canvas.drawText(String.valueOf(d), cx, cy + text.getTextSize() / 3, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && getWidth() > 0) {
            int row = (int) (event.getY() / rowHeight) - 1;
            int index = row * 7 + (int) (event.getX() / (getWidth() / 7f));
            int day = index - firstWeekday + 1;
            if (row >= 0 && day >= 1 && day <= days) {
                listener.onDayClick(this, new MonthAdapter.CalendarDay(year, month, day));
            }
        }
        return true;
    }
}
