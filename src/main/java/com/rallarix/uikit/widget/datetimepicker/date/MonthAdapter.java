package com.rallarix.uikit.widget.datetimepicker.date;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Calendar;

/**
 * One month a row, from the controller's first year to its last; the selected day is marked and a
 * tapped day is reported to the controller.
 */
public class MonthAdapter extends BaseAdapter implements MonthItemView.OnDayClickListener {

    /**
     * A day: year, month (0-11) and day of the month.
     */
    public static class CalendarDay {
        int year;
        int month;
        int day;

        public CalendarDay() {
            this(Calendar.getInstance());
        }

        public CalendarDay(Calendar calendar) {
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public void set(CalendarDay day) {
            this.year = day.year;
            this.month = day.month;
            this.day = day.day;
        }

        /** The start of this day in the default time zone. */
        public long toMillis() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTimeInMillis();
        }
    }

    private final Context context;
    private final DatePickerController controller;
    private CalendarDay selectedDay;

    public MonthAdapter(Context context, DatePickerController controller) {
        this.context = context;
        this.controller = controller;
        setSelectedDay(controller.getSelectedDay());
    }

    public void setSelectedDay(CalendarDay day) {
        selectedDay = day;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (controller.getMaxYear() - controller.getMinYear() + 1) * 12;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthItemView view = convertView instanceof MonthItemView ? (MonthItemView) convertView : new MonthItemView(context);
        if (convertView == null) {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnDayClickListener(this);
        }
        int year = controller.getMinYear() + position / 12;
        int month = position % 12;
        int selected = selectedDay != null && selectedDay.year == year && selectedDay.month == month ? selectedDay.day : -1;
        view.setMonth(year, month, selected);
        return view;
    }

    @Override
    public void onDayClick(MonthItemView view, CalendarDay day) {
        controller.onDayOfMonthSelected(day.year, day.month, day.day);
        setSelectedDay(day);
    }
}
