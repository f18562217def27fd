// Stand-in for the othershe CalendarView library (not served): a month grid drawn on a Canvas; a tap chooses a day.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dates are given as "yyyy.M" or "yyyy.M.d" (any non-digit separates the numbers, months count
 * from 1). One month shows at a time, Sunday first; lastMonth and nextMonth page within the
 * start and end months. The chosen day is drawn in a filled circle, marked days with a dot.
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private int[] start = {1900, 1};
    private int[] end = {2049, 12};
    private int[] initMonth;
    private int[] single;
    private int shownYear;
    private int shownMonth; // 0 for January
    private final Set<String> marks = new HashSet<>();
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        chosenPaint.setColor(Color.rgb(255, 138, 76));
        markPaint.setColor(Color.rgb(76, 175, 80));
        Calendar today = Calendar.getInstance();
        shownYear = today.get(Calendar.YEAR);
        shownMonth = today.get(Calendar.MONTH);
    }

    private static int[] parse(String date) {
        if (date == null) {
            return null;
        }
        String[] parts = date.trim().split("\\D+");
        int[] numbers = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }

    public CalendarView setStartEndDate(String startDate, String endDate) {
        int[] s = parse(startDate);
        int[] e = parse(endDate);
        if (s != null && s.length >= 2) {
            start = s;
        }
        if (e != null && e.length >= 2) {
            end = e;
        }
        return this;
    }

    public CalendarView setInitDate(String date) {
        initMonth = parse(date);
        return this;
    }

    public CalendarView setSingleDate(String date) {
        single = parse(date);
        return this;
    }

    /** Shows the initial month (else the single date's, else this month). */
    public void init() {
        int[] month = initMonth != null && initMonth.length >= 2 ? initMonth
                : single != null && single.length >= 2 ? single : null;
        if (month != null) {
            shownYear = month[0];
            shownMonth = month[1] - 1;
        }
        invalidate();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    public void setMarkDateList(List<String> dates) {
        marks.clear();
        if (dates != null) {
            for (String date : dates) {
                int[] d = parse(date);
                if (d != null && d.length >= 3) {
                    marks.add(d[0] + "." + d[1] + "." + d[2]);
                }
            }
        }
        invalidate();
    }

    public void lastMonth() {
        int year = shownMonth == 0 ? shownYear - 1 : shownYear;
        int month = shownMonth == 0 ? 11 : shownMonth - 1;
        if (year * 12 + month >= start[0] * 12 + start[1] - 1) {
            showMonth(year, month);
        }
    }

    public void nextMonth() {
        int year = shownMonth == 11 ? shownYear + 1 : shownYear;
        int month = shownMonth == 11 ? 0 : shownMonth + 1;
        if (year * 12 + month <= end[0] * 12 + end[1] - 1) {
            showMonth(year, month);
        }
    }

    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        invalidate();
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{year, month});
        }
    }

    private int firstWeekday() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth, 1);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int wanted = (int) (width / 7f * 0.8f * 7);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 7f;
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
        textPaint.setColor(Color.GRAY);
        // The weekday row is drawn inside this view, in its top row of cells; in the library the
        // month grid has no such row, and a separate WeekView shows it.
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), cellHeight / 2f + textOffset, textPaint);
        }
        int first = firstWeekday();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = cellWidth * (cell % 7 + 0.5f);
            float cy = cellHeight * (cell / 7 + 1.5f);
            boolean chosen = single != null && single.length >= 3
                    && single[0] == shownYear && single[1] == shownMonth + 1 && single[2] == day;
            if (chosen) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, chosenPaint);
            }
            if (marks.contains(shownYear + "." + (shownMonth + 1) + "." + day)) {
                canvas.drawCircle(cx, cy + cellHeight * 0.32f, cellHeight * 0.06f, markPaint);
            }
            textPaint.setColor(chosen ? Color.WHITE : Color.BLACK);
            // Only the day number is drawn; the library's month view can also show lunar dates and
            // festivals under it.
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
        }
    }

    /**
     * Only a tap on a day is handled here, so a horizontal swipe does not page; the library's
     * CalendarView is a ViewPager, where a swipe moves between months as lastMonth and nextMonth
     * do.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int column = (int) (event.getX() / (getWidth() / 7f));
        int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
        int day = row * 7 + column - firstWeekday() + 1;
        if (row < 0 || column > 6 || day < 1 || day > daysInMonth()) {
            return true;
        }
        single = new int[]{shownYear, shownMonth + 1, day};
        invalidate();
        if (singleChooseListener != null) {
            singleChooseListener.onSingleChoose(this, new DateBean(shownYear, shownMonth, day));
        }
        return true;
    }
}
