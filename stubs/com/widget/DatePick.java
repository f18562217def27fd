// Stand-in for the com.widget date picker library (not served): pop-up date and time pickers that write the choice into a TextView.
package com.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A pop-up at the bottom of the screen with Android's picker and 取消/确定 buttons. It opens on the
 * value the TextView shows (else now); 确定 writes "yyyy-MM-dd" (dates) or "HH:mm" (times) into
 * the TextView, then runs the given Runnable, if any. Dates run from 1900 to the end of the year
 * futureYear years from now.
 */
public class DatePick {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "HH:mm";

    private final Activity activity;
    private int futureYear = 10;

    public DatePick(Activity activity) {
        this.activity = activity;
    }

    /** How many years past this one the date picker reaches. */
    public void setFutureYear(int years) {
        futureYear = years;
    }

    private static Calendar shown(TextView target, String pattern) {
        Calendar calendar = Calendar.getInstance();
        CharSequence text = target.getText();
        if (text != null && text.length() > 0) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.toString());
                Calendar parsed = Calendar.getInstance();
                parsed.setTime(date);
                if (DATE_PATTERN.equals(pattern)) {
                    calendar = parsed;
                } else {
                    calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
                    calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
                }
            } catch (ParseException e) {
                // not a value of this picker: open on now
            }
        }
        return calendar;
    }

    public void showPopwindow(final TextView target, final Runnable onPicked) {
        Calendar calendar = shown(target, DATE_PATTERN);
        final DatePicker picker = new DatePicker(activity);
        Calendar min = Calendar.getInstance();
        min.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(max.get(Calendar.YEAR) + futureYear, Calendar.DECEMBER, 31, 23, 59, 59);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        show(picker, new Runnable() {
            @Override
            public void run() {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                target.setText(new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(chosen.getTime()));
                if (onPicked != null) {
                    onPicked.run();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void showPopTimewindow(final TextView target, final Runnable onPicked) {
        Calendar calendar = shown(target, TIME_PATTERN);
        final TimePicker picker = new TimePicker(activity);
        picker.setIs24HourView(true);
        picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        show(picker, new Runnable() {
            @Override
            public void run() {
                target.setText(String.format(Locale.getDefault(), "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute()));
                if (onPicked != null) {
                    onPicked.run();
                }
            }
        });
    }

    private void show(View picker, final Runnable onConfirm) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button confirm = new Button(activity);
        confirm.setText("确定");
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(cancel, half);
        buttons.addView(confirm, new LinearLayout.LayoutParams(half));
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                onConfirm.run();
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
