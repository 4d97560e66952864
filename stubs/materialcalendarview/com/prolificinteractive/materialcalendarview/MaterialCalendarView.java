/*
 * Stand-in for com.prolificinteractive.materialcalendarview.MaterialCalendarView 2.x
 * (prolificinteractive's material-calendarview, 2.x not served by any registry). Written from the
 * app's caller (CalendarKeywordFragment): a month grid of day TextViews built in code, with a
 * header (previous month, "month year", next month) and a weekday row. A tap selects a day, a
 * long press reports it to the OnDateLongClickListener. setCurrentDate shows a date's month;
 * selectedDate is the highlighted day (null for none). Today's number is drawn bold.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Shows one month as a six-week grid of day cells, changed only with the header arrows; a tap just
 * highlights a day. The library's MaterialCalendarView also pages between months by swiping,
 * supports day decorators and selection modes, and reports taps to a date-selected listener; this
 * stub has none of these.
 */
public class MaterialCalendarView extends LinearLayout {

    private static final int WEEKS = 6;

    private final TextView title;
    private final TextView[] dayCells = new TextView[WEEKS * 7];
    private final LocalDate[] cellDates = new LocalDate[WEEKS * 7];
    private LocalDate shownMonth; // first day of the month on screen
    private CalendarDay selectedDate;
    private OnDateLongClickListener onDateLongClickListener;
    private final int accentColor;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray theme = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accentColor = theme.getColor(0, 0xFF3F51B5);
        theme.recycle();

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = headerButton("\u2039");
        TextView next = headerButton("\u203A");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        header.addView(prev, new LayoutParams(dp(48), dp(48)));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next, new LayoutParams(dp(48), dp(48)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(shownMonth.minusMonths(1));
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(shownMonth.plusMonths(1));
            }
        });

        LinearLayout weekdays = new LinearLayout(context);
        weekdays.setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            DayOfWeek dow = DayOfWeek.SUNDAY.plus(i);
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(0xFF888888);
            tv.setText(dow.getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            weekdays.addView(tv, new LayoutParams(0, dp(32), 1f));
        }
        addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int d = 0; d < 7; d++) {
                final int index = w * 7 + d;
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cellDates[index] == null) return;
                        setSelectedDate(CalendarDay.from(cellDates[index]));
                    }
                });
                cell.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (cellDates[index] == null) return false;
                        if (onDateLongClickListener != null) {
                            onDateLongClickListener.onDateLongClick(MaterialCalendarView.this,
                                    CalendarDay.from(cellDates[index]));
                        }
                        return true;
                    }
                });
                dayCells[index] = cell;
                row.addView(cell, new LayoutParams(0, dp(44), 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        showMonth(LocalDate.now().withDayOfMonth(1));
    }

    private TextView headerButton(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tv.setClickable(true);
        return tv;
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showMonth(LocalDate anyDayOfMonth) {
        shownMonth = anyDayOfMonth.withDayOfMonth(1);
        title.setText(shownMonth.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault())
                + " " + shownMonth.getYear());
        // Weeks always start on Sunday here, whereas the library lets the first day of the week be
        // set.
        int offset = shownMonth.getDayOfWeek().getValue() % 7; // Sunday first
        int length = shownMonth.lengthOfMonth();
        for (int i = 0; i < dayCells.length; i++) {
            int day = i - offset + 1;
            if (day >= 1 && day <= length) {
                cellDates[i] = shownMonth.withDayOfMonth(day);
                dayCells[i].setText(String.valueOf(day));
                dayCells[i].setVisibility(VISIBLE);
            } else {
                cellDates[i] = null;
                dayCells[i].setText("");
                dayCells[i].setVisibility(INVISIBLE);
            }
        }
        refreshCells();
    }

    private void refreshCells() {
        LocalDate today = LocalDate.now();
        for (int i = 0; i < dayCells.length; i++) {
            LocalDate date = cellDates[i];
            TextView cell = dayCells[i];
            boolean selected = date != null && selectedDate != null && date.equals(selectedDate.getDate());
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(accentColor);
                cell.setBackground(circle);
                cell.setTextColor(0xFFFFFFFF);
            } else {
                cell.setBackground(null);
                cell.setTextColor(0xFF333333);
            }
            cell.setSelected(selected);
            cell.setTypeface(date != null && date.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /** Shows the month of day; useSmoothScroll is accepted and ignored (no paging animation). */
    public void setCurrentDate(CalendarDay day, boolean useSmoothScroll) {
        if (day == null) return;
        showMonth(day.getDate());
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(CalendarDay date) {
        this.selectedDate = date;
        refreshCells();
    }

    public void setOnDateLongClickListener(OnDateLongClickListener listener) {
        this.onDateLongClickListener = listener;
    }
}
