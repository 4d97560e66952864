/*
 * Stand-in for com.prolificinteractive.materialcalendarview.OnDateLongClickListener 2.x (not
 * served by any registry). Written from the app's caller (CalendarKeywordFragment).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnDateLongClickListener {
    void onDateLongClick(MaterialCalendarView widget, CalendarDay date);
}
