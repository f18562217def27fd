/*
 * Shows a full-screen-width drop-down popup holding a month calendar, a year-month title and
 * previous/next arrows, inflated from pop_cal_window. The constructor configures the window and
 * then calls initView, which binds the views and wires the listeners. Paging the calendar rewrites
 * the title. Tapping a date passes year, month and day to the listener set through
 * setDateCalListener. setDatamark hands marked dates to the calendar, and showPopupWindow toggles
 * between showing under an anchor and dismissing.
 */
package com.ixbelor.shanshanpendi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.weiget.CalendarView;
import com.yuntongxun.ecdemo.common.utils.LogUtil;

import java.util.Calendar;
import java.util.List;

public class ShowCalendarWindow extends PopupWindow {

    /**
     * Kept for the dip-to-pixel conversion of the drop-down offset in showPopupWindow.
     */
    private Context ctx;

    /**
     * Root of the inflated layout; initView finds all child views inside it.
     */
    public View conentView;
    /**
     * Popupwindow点击日期的回调
     */
    private DateCalListener dateCalListener;

    private TextView txtCalDate;//日历当前显示的年月
    private ImageView ivCalPrev;//日历上一月的按钮
    private ImageView ivCalNext;//日历下一月的按钮
    private CalendarView calendarView;


    public void setDateCalListener(DateCalListener dateCalListener) {
        this.dateCalListener = dateCalListener;
    }

    public ShowCalendarWindow(Activity ctx) {
        super();
        this.ctx = ctx;
        // Pixel width of the default display, so the popup spans the whole screen width.
        int width = ctx.getWindowManager().getDefaultDisplay().getWidth();

        LayoutInflater inflater = (LayoutInflater)
                ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        conentView = inflater.inflate(R.layout.pop_cal_window, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(width);

        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        // PopupWindow needs a background drawable for outside taps and Back to dismiss it on older
        // Android releases. An empty BitmapDrawable provides one without drawing anything.
        BitmapDrawable dw = new BitmapDrawable();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setOutsideTouchable(true);

        this.update();

        // Must follow setContentView, because initView searches conentView for its children.
        initView();
    }


    private void initView() {
        txtCalDate = (TextView) conentView.findViewById(R.id.txt_cal_date);
        ivCalPrev = (ImageView) conentView.findViewById(R.id.iv_cal_prev);
        ivCalNext = (ImageView) conentView.findViewById(R.id.iv_cal_next);
        calendarView = (CalendarView) conentView.findViewById(R.id.calendar);

        //设置参数
        final Calendar calendar = Calendar.getInstance();

        // Dates are selectable from July 2010 to December of the current year. The calendar opens
        // on the current month with today preselected.
        calendarView
                .setStartEndDate("2010.7", calendar.get(Calendar.YEAR) + ".12")
                .setInitDate(DateUtil.formatDate(calendar.getTime(), "yyyy.MM"))
                .setSingleDate(DateUtil.formatDate(calendar.getTime(), "yyyy.MM.dd"))
                .init();

        // The title uses a dash format, while the calendar's own settings use dot-separated
        // strings.
        txtCalDate.setText(DateUtil.formatDate(calendar.getTime(), "yyyy-MM"));

        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // date[1] is treated as zero-based: 0 shows "01", 9 shows "10", and 12 or more
                // shows "01". Months below 10 are padded with a leading zero.
                int month = date[1] < 12 ? date[1] + 1 : 1;
                txtCalDate.setText(date[0] + "-" + (month > 9 ? month : "0" + month));
            }
        });
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                if (dateCalListener != null) {
                    // The solar array's elements 0, 1 and 2 are passed as year, month and day. A
                    // tap does nothing when no listener is set.
                    dateCalListener.clickDate(date.getSolar()[0], date.getSolar()[1], date.getSolar()[2]);
                }
            }
        });
        // The arrows only page the calendar. The title is updated afterwards by the pager-change
        // listener above.
        ivCalPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.lastMonth();
            }
        });

        ivCalNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.nextMonth();
            }
        });

    }

    /**
     * Each call flips the state: shows the popup 5dp below the anchor's bottom-left corner, or
     * dismisses it if already showing.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, AppUtil.dip2px(ctx, 5));
        } else {
            this.dismiss();
        }
    }

    /**
     * 日历操作的接口
     */
    public static interface DateCalListener {
        /**
         * Called once per single-date tap with the values taken from DateBean.getSolar().
         */
        void clickDate(int year, int month, int day);
    }

    /**
     * 设置标记的日期集合.
     */
    public void setDatamark(List<String> dateList) {
        // Logs the list size, or that it is null, then passes the list unchanged to the calendar,
        // including when it is null.
        LogUtil.e(getClass().getSimpleName(), (dateList == null ? ">>dateList is null" : "size >> " + dateList.size()));
        calendarView.setMarkDateList(dateList);
    }
}
