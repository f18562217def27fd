/*
 * Shows a booking summary built from the launching intent's extras, loads the studio's details in
 * the background and submits the booking. onCreate queues the studio lookup, then inflates the
 * layout and fills the patient fields. handleBackgroundMessage runs each network task and passes
 * its result to handleUiMessage under the same msg.what id. A submit click queues the insert,
 * which sends the form text plus the intent's studioid and the trimmed date. A successful response
 * opens a dialog whose tv_submit view is routed back through onClick to open the booking list.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.ScheduleModule;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskScheduleInsert;
import com.ixbelor.shanshanpendi.protocol.r2.TaskStudioInfo;

/**
 * 功能描述：
 * <p/>
 * 预约信息确认；
 */
public class AppointmentMessageActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Read-only views filled from intent extras; on submit their text is what gets sent, while the
     * studio id is taken from the intent instead.
     */
    private TextView customername,age, et_cardid, et_blockid, et_photo, studioid, bookingdate, remark;
    private Button btn_submit;
    /**
     * Booking time cut to its first 16 characters in initView and sent with the submit request.
     */
    String date;
    private ImageView studio_head;
    private TextView txt_studiophone;
    private TextView txt_studioaddress;
    /**
     * Expiry time of the saved booking with its last 3 characters dropped, shown highlighted in
     * the success dialog.
     */
    String invaliddate;
    /**
     * Shown highlighted in the success dialog as the allowed lateness.
     */
    String lateLimit="10分钟";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initEvent();
    }

    /**
     * Only queues the studio lookup; the result arrives later through handleBackgroundMessage and
     * then handleUiMessage.
     */
    private void initData() {
        //初始化数据
        sendEmptyBackgroundMessage(R.id.AppointmentMessageActivity_studio);
    }

    private void initView() {
        setContentView(R.layout.activity_appointment_message);
        setCommonTitle("预约信息确认");
        customername = (TextView) findViewById(R.id.txt_patientname);
        age = (TextView) findViewById(R.id.txt_patientage);
        et_photo = (TextView) findViewById(R.id.txt_patientphoto);
        et_cardid = (TextView) findViewById(R.id.txt_cardid);
        et_blockid = (TextView) findViewById(R.id.txt_patientid);
        studioid = (TextView) findViewById(R.id.txt_patientstudioid);
        bookingdate = (TextView) findViewById(R.id.txt_patienttime);
        remark = (TextView) findViewById(R.id.txt_patientwhy);
        btn_submit = (Button) findViewById(R.id.btn_messagesubmit);
        studio_head = (ImageView) findViewById(R.id.studio_head);
        txt_studiophone = (TextView) findViewById(R.id.txt_studiophone);
        txt_studioaddress = (TextView) findViewById(R.id.txt_studioaddress);
        //病例信息
        customername.setText(getIntent().getStringExtra("customername"));
        age.setText(getIntent().getStringExtra("age"));
        et_photo.setText(getIntent().getStringExtra("et_photo"));
        bookingdate.setText(getIntent().getStringExtra("bookingdate"));
        remark.setText(getIntent().getStringExtra("et_symptom"));
        et_blockid.setText(getIntent().getStringExtra("et_blockid"));
        et_cardid.setText(getIntent().getStringExtra("et_cardid"));
        // Keeps the leading 16 characters, so text shaped "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd HH:mm". The bookingdate extra must hold at least 16 characters or substring
        // throws StringIndexOutOfBoundsException.
        date = bookingdate.getText().toString().substring(0, 16);
    }


    private void initEvent() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // btn_messagesubmit starts the submit. tv_submit is the dialog view that showAlertDialog
        // registers with this activity as its click listener.
        switch (v.getId()) {
            case R.id.btn_messagesubmit:
                sendEmptyBackgroundMessage(R.id.AppointmentMessageActivity_submit);
                break;
            case R.id.tv_submit:
                //弹出预约成功对话框后跳转到预约记录
                Intent intent = new Intent(AppointmentMessageActivity.this,
                        AppointmentListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        Message message;
        switch (msg.what) {
            case R.id.AppointmentMessageActivity_studio:
                // The studio is looked up by the studioid extra, not by anything shown on screen.
                TaskStudioInfo.MyData myData = new TaskStudioInfo().getStuidoInfo(
                        getIntent().getStringExtra("studioid"));
                message = obtainBackgroundMessage();
                message.obj = myData.getStudioModule();
                message.what = R.id.AppointmentMessageActivity_studio;
                sendUiMessage(message);
                break;
            case R.id.AppointmentMessageActivity_submit:
                //  提交预约信息
                BaseHttpResponse<ScheduleModule> ok = new TaskScheduleInsert
                        ().getList(getIntent().getStringExtra("studioid"), date,
                        UserManager.getUserInfo().getUserId(), age.getText
                                ().toString
                                        (), customername.getText().toString(), et_photo
                                .getText().toString(), et_blockid.getText().toString(), remark
                                .getText().toString());
                // Only a non-null, successful response reaches the UI; a failure shows the save
                // failed message and no dialog.
                if (ok != null && ok.isOk()) {
                    //提交预约信息成功
                    message = obtainBackgroundMessage();
                    // The whole response is passed on; handleUiMessage unwraps its object to read
                    // the expiry time.
                    message.obj = ok;
                    message.what = R.id.AppointmentMessageActivity_success;
                    sendUiMessage(message);
                } else {
                    showToast(R.string.alt_save_failed);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.AppointmentMessageActivity_studio:
                StudioModule object = (StudioModule) msg.obj;
                // A studio that can't be had leaves its lines empty.
                if (object == null) break;
                // Joins the studioName extra with the hospital level plus the 医院 suffix, or with
                // nothing when the level is null.
                studioid.setText(getIntent().getStringExtra("studioName") + "   " + (object
                        .getHospitallevelcn() == null ? "" : object
                        .getHospitallevelcn() + "医院"));
                // setFlags replaces all of the paint's flags, leaving only underlining, which is
                // why anti-aliasing is switched back on in the next line.
                txt_studiophone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                txt_studiophone.getPaint().setAntiAlias(true);//抗锯齿
                txt_studiophone.setText(object.getHospitalphone() == null ? "" : object
                        .getHospitalphone());//电话
                txt_studioaddress.setText(object.getHospitaladdress() == null ? "" : object
                        .getHospitaladdress());//医院地址
                BaseGlide.image(this, studio_head, object.getLogo());//医院头像
                break;
            case R.id.AppointmentMessageActivity_success:
                // Relies on the response holding a ScheduleModule with a non-null invaliddate. Its
                // text loses the last 3 characters, e.g. "10:30:00" ends as "10:30".
                ScheduleModule scheduleModule = ((BaseHttpResponse<ScheduleModule>) msg
                        .obj).
                        getObject();
                String fullInvaliddate = scheduleModule.getInvaliddate().toString();
                invaliddate=fullInvaliddate.substring(0,fullInvaliddate.length()-3);
                showAlertDialog();
                break;
        }

    }

    /**
     * 提交预约信息成功后，显示对话框
     */
    private void showAlertDialog() {

        AlertDialog dialog;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog is sized to the screen width minus 150 pixels, e.g. 1080 gives 930; its
        // height wraps the content.
        int screenWidth = dm.widthPixels;
        View view = LayoutInflater.from(this).inflate(R.layout.item_dialogshow, null);
        TextView textView= (TextView) view.findViewById(R.id.tv_dialogshow);
        SpannableString time = new SpannableString(invaliddate);
        ForegroundColorSpan color_time= new ForegroundColorSpan(getResources().getColor(
                R.color.system_bg));
        ForegroundColorSpan color_lateLimit= new ForegroundColorSpan(getResources().getColor(
                R.color.system_bg));
        // Both highlighted parts use the system_bg colour, each span covering its whole string.
        time.setSpan(color_time,0,invaliddate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString lateLimitText = new SpannableString(lateLimit);
        lateLimitText.setSpan(color_lateLimit,0,lateLimit.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The message is built by appending plain and span-coloured pieces, so only the expiry
        // time and the lateness allowance are coloured.
        textView.setText("恭喜您,预约成功!请在");
        textView.append(time);
        textView.append("之前到医院治疗,超过预约时间");
        textView.append(lateLimitText);
        textView.append("到达需要现场重新安排。若要取消预约,请在【我的】-【预约治疗】中取消," +
                "第一次预约需要医生确认之后才可成功预约。");
        TextView tv_showdate = (TextView) view.findViewById(R.id.tv_submit);
        tv_showdate.setOnClickListener(this);
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom view is set on the window after show(), because the AlertDialog installs its
        // own layout when first shown and would otherwise replace it.
        dialog.getWindow().setContentView(view);//此处可以设置dialog显示的View
        dialog.getWindow().setLayout(screenWidth-150, WindowManager.LayoutParams.WRAP_CONTENT);//设置window属性
    }

}
