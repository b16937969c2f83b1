/*
 * Callbacks that MonthView uses from its host: the selected day, the year range for computing list
 * positions, and listener registration.
 */
package com.rallarix.uikit.widget.datetimepicker.date;

interface DatePickerController {

    void onDayOfMonthSelected(int year, int month, int day);
    
    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    MonthAdapter.CalendarDay getSelectedDay();

    int getMinYear();

    int getMaxYear();

    void refresh();

    int getSelectedPosition();

    void setSelectedPosition(int pos);
}
