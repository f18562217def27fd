/*
 * Shows a doctor's profile: head portrait, name, title, workplace, reputation counts and record
 * status, plus a follow toggle and an embedded comment fragment. onCreate queues two background
 * jobs. One fetches the doctor by the doctorId and studioId intent extras; the other fetches a
 * comment summary and stores it in the application under "summaryEntity". Results return through
 * the UI handler, where initData fills the views, puts the doctor into the activity's intent as
 * "doctorInfo" and adds FragmentDoctorComment. Tapping the follow label inserts or deletes the
 * favorite from the background handler; on success it updates the label and sends a bbs reload
 * broadcast.
 */
package com.ixbelor.shanshanpendi.r4.ecdemo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.entity.SummaryEntity;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.DoctorCommentHelper;
import com.ixbelor.shanshanpendi.r4.studio.protocol.DoctorHelper;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentDoctorComment;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import roboguice.inject.InjectView;

/**
 * 医生详情
 */
public class ActivityDoctorInfo extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Follow label; its text tracks doctorInfo's favorite flag, which is held as the string "true"
     * or "false".
     */
    @InjectView(R.id.txt_isfavorite)
    TextView txt_isfavorite;
    /**
     * Summary from the second background job; it is also stored application-wide under
     * "summaryEntity".
     */
    SummaryEntity summaryEntity;
    /**
     * Doctor from the latest successful load. It is null before that, and the follow toggle checks
     * this before calling the server.
     */
    DoctorInfo doctorInfo;
    @InjectView(R.id.img_logo)
    ImageView ivLogo;
    @InjectView(R.id.txt_name)
    TextView tvName;
    @InjectView(R.id.txt_position)
    TextView tvPosition;
    @InjectView(R.id.txt_hospitalname)
    TextView tvHospitalName;
    @InjectView(R.id.txt_good_person)
    TextView tvGoodPerson;
    @InjectView(R.id.txt_give_secound)
    TextView tvGiveSecound;
    @InjectView(R.id.div_some_doctor_commen)
    LinearLayout div_some_doctor_commen;
    @InjectView(R.id.txt_cnRecordstatus)
    TextView tvRecordStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initEvent dereferences ivLogo and txt_isfavorite, so the layout must already be set by
        // initView.
        initView();
        initEvent();
        // Queues the doctor load, then the summary load; each reports back to the UI handler under
        // its own message id.
        sendEmptyBackgroundMessage(R.id.MSG_UI_SHOW_LOADING);
        sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_load_summary);
    }

    private void initView() {
        setContentView(R.layout.activity_doctor_info);
        setCommonTitle(R.string.tle_doctor_info);

    }

    private void initEvent() {
        ivLogo.setOnClickListener(this);
        txt_isfavorite.setOnClickListener(this);
    }

    /**
     * Acts only when the response carries an object; either way the progress dialog closes at the
     * end.
     */
    private void initData(BaseHttpResponse resp) {

        if (resp != null && resp.getObject() != null) {
            doctorInfo = (DoctorInfo) resp.getObject();
            // Stores the doctor in this activity's intent under "doctorInfo"; it is stored again
            // before the comment fragment is added.
            getIntent().putExtra("doctorInfo", doctorInfo);
            ivLogo = (ImageView) findViewById(R.id.img_logo);
            if (!TextUtils.isEmpty(doctorInfo.getHeadportrait())) {
                BaseGlide.image(ActivityDoctorInfo.this, ivLogo, doctorInfo.getHeadportrait(), R.drawable.img_doctor_default);
                // The URL is kept as the view's plain tag only when a portrait exists;
                // showBigImage reads this tag, so without a portrait the dialog opens empty.
                ivLogo.setTag(doctorInfo.getHeadportrait());
            } else {
                ivLogo.setImageResource(R.drawable.img_doctor_default);
            }
            tvName = (TextView) findViewById(R.id.txt_name);
            tvPosition = (TextView) findViewById(R.id.txt_position);
            tvHospitalName = (TextView) findViewById(R.id.txt_hospitalname);
            tvGoodPerson = (TextView) findViewById(R.id.txt_good_person);
            tvGiveSecound = (TextView) findViewById(R.id.txt_give_secound);
            tvRecordStatus = (TextView) findViewById(R.id.txt_cnRecordstatus);

            // Falls back to the username when the real name is null or empty.
            tvName.setText(doctorInfo.getRealname() != null && !doctorInfo.getRealname().isEmpty() ? doctorInfo.getRealname() : doctorInfo.getUsername());
            tvPosition.setText(doctorInfo.getJobtitle());
            tvHospitalName.setText(doctorInfo.getWorkunits());
            tvGoodPerson.setText(doctorInfo.getGoodReputation());
            tvGiveSecound.setText(doctorInfo.getTotalReputation());
            tvRecordStatus.setText(doctorInfo.getRecordstatusdesc());

            // The flag is a string: "true" shows the followed label, and anything else shows the
            // follow prompt.
            if (doctorInfo.getUser_isfavorite().equals("true")) {
                txt_isfavorite.setText("已关注");
            } else {
                txt_isfavorite.setText("+ 关注");
            }

            getIntent().putExtra("doctorInfo", doctorInfo);


            // Adds the comment fragment into the div_some_doctor_commen container on each
            // successful load.
            getSupportFragmentManager().beginTransaction().add(R.id.div_some_doctor_commen,
                    new FragmentDoctorComment()).commit();

        }

        dismissProcessDialog();
    }


    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {

            case R.id.MSG_UI_LOADING_SUCCESS:
                BaseHttpResponse resp = (BaseHttpResponse) msg.obj;
                initData(resp);

                break;
            // The summary payload is kept in the field and in the application value store under
            // "summaryEntity".
            case R.id.ActivityDoctorInfo_load_summary:
                summaryEntity = (SummaryEntity) msg.obj;
                VallaLixApplication.putValue("summaryEntity",summaryEntity);
                break;
            case R.id.MSG_UI_LOADING_FAIL:
            case R.id.MSG_UI_UPLOAD_FAIL:
                showToast(R.string.alt_loading_failed);
                break;
            // arg1 1 means the doctor was just followed and 2 means unfollowed. The label changes
            // to match, and a bbs_reLoadData broadcast is sent in both cases so listeners can
            // refresh.
            case R.id.ActivityDoctorInfo_isfavorite:
                if (msg.arg1 == 1) {
                    txt_isfavorite.setText("已关注");
                } else {
                    txt_isfavorite.setText("+ 关注");
                }
                Intent intent = new Intent(Actions.ActionEnum.bbs_reLoadData.name());
                sendBroadcast(intent);
                break;

        }
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        switch (message.what) {
            // Runs on the background handler and builds the request from the doctorId and studioId
            // extras. A null or not-ok response sends MSG_UI_LOADING_FAIL; otherwise the whole
            // response goes to the UI as MSG_UI_LOADING_SUCCESS.
            case R.id.MSG_UI_SHOW_LOADING:

                showProcessDialog();
                Bundle bundle = new Bundle();
                bundle.putString("doctorId", getIntent().getStringExtra("doctorId"));
                bundle.putString("studioId", getIntent().getStringExtra("studioId"));
                DoctorHelper helper = new DoctorHelper();
                DoctorHelper.setActionType(DoctorHelper.ACTION_TYPE.IFT_GET_DOCTOR_INFO);
                BaseHttpResponse resp = helper.getDoctorInfo(bundle);

                if (resp == null || !resp.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
                } else {
                    Message msg = obtainBackgroundMessage();
                    msg.obj = resp;
                    msg.what = R.id.MSG_UI_LOADING_SUCCESS;
                    sendUiMessage(msg);
                }
                dismissProcessDialog();


                break;
            case R.id.ActivityDoctorInfo_load_summary:
                DoctorCommentHelper commentHelper = new DoctorCommentHelper();
                DoctorCommentHelper.setActionType(DoctorCommentHelper.ACTION_TYPE.IFT_GET_DISEASE_LIST);
                // Requests the summary list for this studio and doctor with offset "0" and size
                // "100", passed as strings; nothing reaches the UI unless the response is ok and
                // has an object.
                BaseHttpResponse baseHttpResponse = commentHelper.getSummaryList(getIntent().getStringExtra("studioId"), getIntent().getStringExtra("doctorId"), "0", "100");
                if (baseHttpResponse.isOk() && baseHttpResponse.getObject() != null) {
                    Message msg = obtainUiMessage();
                    msg.what = R.id.ActivityDoctorInfo_load_summary;
                    msg.obj = baseHttpResponse.getObject();
                    sendUiMessage(msg);
                }

                break;
            case R.id.ActivityDoctorInfo_isfavorite:
                // Ignored until the doctor has loaded, since the toggle needs its id and current
                // flag.
                if (doctorInfo == null) {
                    break;
                }
                // Only the exact string "false" triggers an insert of a "user" favorite; any other
                // value, including "true", triggers a delete.
                if (doctorInfo.getUser_isfavorite().equals("false")) {
                    BaseHttpResponse resp5 = new TaskFrvoriteInsert().getFavoriteInsert(doctorInfo.getId(), "user");
                    if (resp5 != null && resp5.isOk()) {
                        ToastUtil.showMessage("收藏成功");
                        // The local flag flips only after the server confirms, so the next tap
                        // sends the opposite request; a failed call leaves both the flag and the
                        // label unchanged.
                        doctorInfo.setUser_isfavorite("true");
                        Message msg = obtainBackgroundMessage();
                        msg.arg1 = 1;
                        msg.what = message.what;
                        sendUiMessage(msg);
                    }
                } else {
                    BaseHttpResponse resp5 = new TaskFrvoriteInsert().getFavoriteDelete(doctorInfo.getId(), "user");
                    if (resp5 != null && resp5.isOk()) {
                        ToastUtil.showMessage("取消成功");
                        doctorInfo.setUser_isfavorite("false");
                        Message msg = obtainBackgroundMessage();
                        // arg1 2 tells the UI handler to show the follow prompt again.
                        msg.arg1 = 2;
                        msg.what = message.what;
                        sendUiMessage(msg);
                    }
                }
                break;

        }


    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.img_logo:
                showBigImage(v);
                break;
            case R.id.txt_isfavorite:
                sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_isfavorite);
                break;
        }

    }

    private void showBigImage(View v) {
        String urlTag = "";
        switch (v.getId()) {
            case R.id.img_logo:
                // Reads the plain tag set in initData; it stays null when the doctor has no
                // portrait, and then no image is requested.
                urlTag = (String) ivLogo.getTag();
                break;
        }
        // Reuses the transparent QR code dialog layout to show the enlarged portrait;
        // setCancelable(true) lets the back key close it.
        final Dialog dialog = new Dialog(this, R.style.TranspantDialogStyle);
        dialog.setContentView(R.layout.view_dailog_qrcode);
        dialog.setCancelable(true);
        ImageView ivQRCodeDialog = (ImageView) dialog.findViewById(R.id.iv_qrcode);
        if (!TextUtils.isEmpty(urlTag))
            BaseGlide.image(this, ivQRCodeDialog, urlTag, false, 140, R.mipmap.img_default_nodata, 0);
        dialog.show();
    }
}
