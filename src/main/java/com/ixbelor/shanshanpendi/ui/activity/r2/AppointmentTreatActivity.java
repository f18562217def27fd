/*
 * Picks a one-week window of booking dates and hosts the schedule fragment for it. The window
 * starts today and ends six days later. The back and next buttons shift it by seven days, then
 * rebuild the screen by running initView and initData again. initData puts the window, the studio
 * and the patient extras back on this activity's own intent before replacing the fragment in
 * div_schedule_list. initEvent must run before the first initData, which reads startday and
 * endday.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentAppintmentTreat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述：
 * <p/>
 * 预约治疗界面；
 */
public class AppointmentTreatActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Inclusive first and last day of the window, as yyyy-MM-dd text.
     */
    String startday;
    String endday;
    String studioid, studioName;
    String age, customername;
    String symptom;
    String et_cardid, et_blockid, et_area, et_photo;
    private TextView et_next, et_back, et_showdate;
    private EditText et_symptom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        setContentView(R.layout.activity_appointment_treat);
        setCommonTitle("预约治疗");

        studioid = getIntent().getStringExtra("studioid");//诊所id
        studioName = getIntent().getStringExtra("studioName");//诊所名称
        age = getIntent().getStringExtra("age");
        customername = getIntent().getStringExtra("customername");
        et_cardid = getIntent().getStringExtra("et_cardid");
        et_blockid = getIntent().getStringExtra("et_blockid");
        et_photo = getIntent().getStringExtra("et_photo");

        et_back = (TextView) findViewById(R.id.et_back);
        et_next = (TextView) findViewById(R.id.et_next);
        et_showdate = (TextView) findViewById(R.id.et_showdate);

        // 重新加载布局时保留已输入的症状
        if (et_symptom != null) symptom = et_symptom.getText().toString();
        et_symptom = (EditText) findViewById(R.id.et_symptom);
        et_symptom.setFilters(new InputFilter[]{filter});
        et_symptom.setText(symptom);
    }

    private void initEvent() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat nowdate = new SimpleDateFormat(
                "yyyy-MM-dd");
        startday = nowdate.format(new Date(System.currentTimeMillis()));
        // 518400000 ms is 6 days, so the window covers 7 days counting today.
        endday = nowdate.format(new Date(new Date().getTime() + 518400000L));

    }

    private void initData() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat nowdate = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date now = new Date(System.currentTimeMillis());
        // The back button gets a listener only when the window doesn't start today; because each
        // rebuild inflates new views, the current week's back button does nothing.
        if (!startday.equals(nowdate.format(now))) {
            et_back.setOnClickListener(this);
        }
        et_next.setOnClickListener(this);
        // substring(5) drops the "yyyy-" prefix, giving "MM-dd~MM-dd".
        et_showdate.setText(startday.substring(5) + "" + "~" + endday.substring(5));
        getIntent().putExtra("studioid", studioid);//诊所id
        getIntent().putExtra("studioName", studioName);//诊所名称
        getIntent().putExtra("startday", startday);
        getIntent().putExtra("endday", endday);
        //传递病例信息
        getIntent().putExtra("age", age);
        getIntent().putExtra("customername", customername);
        getIntent().putExtra("et_cardid", et_cardid);
        getIntent().putExtra("et_blockid", et_blockid);
        getIntent().putExtra("et_photo", et_photo);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.div_schedule_list, new FragmentAppintmentTreat())
                .commit();

    }

    // 禁止在开头输入空格
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {

            // Drops only a single space typed at position 0 by returning "". Returning null keeps
            // the input, so longer input such as pasted text is not checked.
            if (source.equals(" ") && dstart == 0)
                return "";
            return null;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_back:
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd");
                try {
                    Date dateParse = sdf.parse(startday);
                    // Moving back: the new window starts 7 days (604800000 ms) before the old
                    // start and ends the day before it, so a start of day D becomes D-7 to D-1.
                    startday = sdf.format(dateParse.getTime() - 604800000L);
                    endday = sdf.format(dateParse.getTime() - 86400000L);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                initView();
                initData();
                break;
            case R.id.et_next:
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf2 = new SimpleDateFormat(
                        "yyyy-MM-dd");
                try {
                    Date dateParse2 = sdf2.parse(endday);
                    // Moving forward: the new window ends 7 days after the old end and starts the
                    // day after it, so an end of day E becomes E+1 to E+7.
                    endday = sdf2.format(dateParse2.getTime() + 604800000L);
                    startday = sdf2.format(dateParse2.getTime() + 86400000L);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // After a parse failure both dates stay unchanged, but the screen is still
                // rebuilt.
                initView();
                initData();
                break;
        }

    }
}
