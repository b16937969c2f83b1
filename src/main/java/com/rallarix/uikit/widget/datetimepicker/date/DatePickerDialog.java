package com.rallarix.uikit.widget.datetimepicker.date;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that shows the months in a MonthView inside an AccessibleDateAnimator, and tells its
 * listeners when the chosen day changes.
 */
public class DatePickerDialog extends Dialog implements DatePickerController {

    public interface OnDateChangedListener {
        void goToSelectedDay();
    }

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);
    }

    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private final MonthAdapter.CalendarDay selectedDay;
    private final int minYear;
    private final int maxYear;
    private final OnDateSetListener onDateSet;
    private final MonthView monthView;
    private final AccessibleDateAnimator animator;
    private int selectedPosition;

    public DatePickerDialog(Context context, OnDateSetListener onDateSet, int year, int month, int day,
                            int minYear, int maxYear) {
        super(context);
        this.onDateSet = onDateSet;
        this.selectedDay = new MonthAdapter.CalendarDay(year, month, day);
        this.minYear = minYear;
        this.maxYear = maxYear;
        animator = new AccessibleDateAnimator(context, null);
        animator.setDateMillis(selectedDay.toMillis());
        monthView = new MonthView(context, this);
        animator.addView(monthView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(animator);
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        selectedDay.year = year;
        selectedDay.month = month;
        selectedDay.day = day;
        animator.setDateMillis(selectedDay.toMillis());
        for (OnDateChangedListener listener : listeners) {
            listener.goToSelectedDay();
        }
        if (onDateSet != null) {
            onDateSet.onDateSet(this, year, month, day);
        }
    }

    @Override
    public void registerOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public MonthAdapter.CalendarDay getSelectedDay() {
        return selectedDay;
    }

    @Override
    public int getMinYear() {
        return minYear;
    }

    @Override
    public int getMaxYear() {
        return maxYear;
    }

    @Override
    public void refresh() {
        monthView.goToSelectedDay();
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }
}
