/*
 * Runs an online consultation form that collects age, gender, a guest flag, a medical card number,
 * free text and up to four photos, then submits them to the server. onCreate reads the intent
 * extras, binds the click listeners and pre-fills the form from UserManager. Choices are held in
 * view tags: llGender and llGuest hold the selected codes, and each photo slot holds its picked
 * path. doSubmit validates the form and posts a background message. handleBackgroundMessage builds
 * a Bundle, calls TaskConsultation and sends a success or failure message to handleUiMessage. A
 * separate message id fetches visit info and opens a chat with the visit's receiver.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseAQuery;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.entity.UserModule;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r2.TaskConsultation;
import com.ixbelor.shanshanpendi.protocol.r2.TaskVisitInfo;
import com.ixbelor.shanshanpendi.utils.DateUtil;
import com.yuntongxun.ecdemo.common.CCPAppManager;

import roboguice.inject.InjectView;

/**
 * 在线咨询
 */
public class ActivityConsultation extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Loads each picked photo into its slot as a thumbnail.
     */
    BaseAQuery aq = new BaseAQuery(this);
    /**
     * Stays 0 unless the intent carries "studioId". On submit it is the fallback value for
     * refrecordid.
     */
    int studioId;
    /**
     * This field and the three below come straight from intent extras and may be null. They are
     * passed unchanged to the submit request.
     */
    String visitid;
    String orderid;
    String refrecordid;
    String orderdetailid;
    /**
     * Written on the background thread by the get-visit request and read on the UI thread once the
     * matching UI message arrives.
     */
    VisitModule visitModule;
    // photo slot currently being filled and its delete button
    ImageView imgCurrentIcon;
    ImageView imgCurrentDelete;
    @InjectView(R.id.et_age)
    EditText etAge;
    @InjectView(R.id.et_context)
    EditText etContext;
    @InjectView(R.id.et_medicalcardno)
    EditText etMedicalCardNo;
    @InjectView(R.id.btn_submit)
    TextView btnSubmit;
    /**
     * The four photo slots. Each slot's tag holds its selected local path, and an empty or null
     * tag means no photo is set.
     */
    @InjectView(R.id.img_p1)
    ImageView img_p1;
    @InjectView(R.id.img_p2)
    ImageView img_p2;
    @InjectView(R.id.img_p3)
    ImageView img_p3;
    @InjectView(R.id.img_p4)
    ImageView img_p4;
    /**
     * Delete buttons, one per slot. Each stays hidden until its slot gets a photo.
     */
    @InjectView(R.id.img_p11)
    ImageView img_p11;
    @InjectView(R.id.img_p22)
    ImageView img_p22;
    @InjectView(R.id.img_p33)
    ImageView img_p33;
    @InjectView(R.id.img_p44)
    ImageView img_p44;
    @InjectView(R.id.ll_realname)
    LinearLayout llRealName;
    @InjectView(R.id.tv_realname)
    TextView tvRealName;
    @InjectView(R.id.ll_gender_male)
    LinearLayout llGenderMale;
    @InjectView(R.id.ll_gender_famale)
    LinearLayout llGenderFamale;
    @InjectView(R.id.iv_gender_male)
    ImageView ivGenderMale;
    @InjectView(R.id.iv_gender_famale)
    ImageView ivGenderFamale;
    /**
     * Tag holds "M" or "F". doSubmit only accepts the form once this tag is non-null.
     */
    @InjectView(R.id.ll_gender)
    LinearLayout llGender;
    @InjectView(R.id.ll_guest_yes)
    LinearLayout llGuestYes;
    @InjectView(R.id.ll_guest_no)
    LinearLayout llGuestNo;
    @InjectView(R.id.iv_guest_yes)
    ImageView ivGuestYes;
    @InjectView(R.id.iv_guest_no)
    ImageView ivGuestNo;
    /**
     * Tag holds "Y" or "N" and is sent to the server as "isguest".
     */
    @InjectView(R.id.ll_isguest)
    LinearLayout llGuest;
    @InjectView(R.id.ll_medicalcardno)
    LinearLayout llMedicalCardNo;
    @InjectView(R.id.ll_age)
    LinearLayout llAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is the field's current value, which is 0 at this point.
        this.studioId = getIntent().getIntExtra("studioId", studioId);
        this.visitid = getIntent().getStringExtra("visitid");
        this.orderid = getIntent().getStringExtra("orderid");
        this.refrecordid = getIntent().getStringExtra("refrecordid");
        this.orderdetailid = getIntent().getStringExtra("orderdetailid");


        // initView must run first, because the injected views are only bound after setContentView.
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        setContentView(R.layout.activity_consultation);
        setCommonTitle("在线咨询");
        // The keyboard is hidden here and again on every resume, so the form never opens with the
        // keyboard up.
        hideSoftInput(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput(this);
    }
    private void initEvent() {

        llRealName.setOnClickListener(this);
        llGenderMale.setOnClickListener(this);
        llGenderFamale.setOnClickListener(this);
        llAge.setOnClickListener(this);
        llGuestYes.setOnClickListener(this);
        llGuestNo.setOnClickListener(this);
        llMedicalCardNo.setOnClickListener(this);

        img_p1.setOnClickListener(this);
        img_p2.setOnClickListener(this);
        img_p3.setOnClickListener(this);
        img_p4.setOnClickListener(this);
        img_p11.setOnClickListener(this);
        img_p22.setOnClickListener(this);
        img_p33.setOnClickListener(this);
        img_p44.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);
    }

    private void initData() {

        // When there is no logged-in user info, the form starts blank and llGender stays untagged
        // until a gender row is tapped.
        if (UserManager.getUserInfo() != null) {
            UserInfo userInfo = UserManager.getUserInfo();
            tvRealName.setText(TextUtils.isEmpty(userInfo.getRealname()) ? "" : userInfo.getRealname());
            // A gender code of "1" selects female, and any other code selects male, so llGender is
            // always tagged in this branch.
            if(userInfo.getGender().equals("1")){
                ivGenderFamale.setImageResource(R.mipmap.ic_check_checked);
                ivGenderMale.setImageResource(R.mipmap.ic_check_normal);
                llGender.setTag("F");
            }else{
                ivGenderFamale.setImageResource(R.mipmap.ic_check_normal);
                ivGenderMale.setImageResource(R.mipmap.ic_check_checked);
                llGender.setTag("M");
            }
            userInfo.getGender();
            if (userInfo.getBirthday() != null) {
                // The age is derived from a "yyyy-MM-dd" birthday. If the computed age is 0, the
                // field is left empty, so doSubmit forces the user to type an age.
                etAge.setText("" + (DateUtil.getAge(DateUtil.parseStringToDate(userInfo.getBirthday(), "yyyy-MM-dd")) == 0 ? "" : DateUtil.getAge(DateUtil.parseStringToDate(userInfo.getBirthday(), "yyyy-MM-dd"))));
            }

        }

        // Defaults to "N", so the guest tag is never null when the request is built.
        llGuest.setTag("N");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Records which slot and which delete button the result belongs to, so
            // doneUiPhotoSelectSuccess can put the path in the right slot.
            case R.id.img_p1:
                imgCurrentIcon = img_p1;
                imgCurrentDelete = img_p11;
                showPhotoMenu(1, 1, 800, 800, false);
                break;
            case R.id.img_p2:
                imgCurrentIcon = img_p2;
                imgCurrentDelete = img_p22;
                showPhotoMenu(1, 1, 800, 800, false);
                break;
            case R.id.img_p3:
                imgCurrentIcon = img_p3;
                imgCurrentDelete = img_p33;
                showPhotoMenu(1, 1, 800, 800, false);
                break;
            case R.id.img_p4:
                imgCurrentIcon = img_p4;
                imgCurrentDelete = img_p44;
                showPhotoMenu(1, 1, 800, 800, false);
                break;
            case R.id.ll_gender_male:
                ivGenderMale.setImageResource(R.mipmap.ic_check_checked);
                ivGenderFamale.setImageResource(R.mipmap.ic_check_normal);
                llGender.setTag("M");
                break;
            case R.id.ll_gender_famale:
                ivGenderFamale.setImageResource(R.mipmap.ic_check_checked);
                ivGenderMale.setImageResource(R.mipmap.ic_check_normal);

                llGender.setTag("F");
                break;
            case R.id.ll_age:
                // Tapping the whole row moves focus to its field, and the medical card row below
                // works the same way.
                etAge.setFocusable(true);
                etAge.requestFocus();
                break;
            case R.id.ll_guest_yes:
                ivGuestYes.setImageResource(R.mipmap.ic_check_checked);
                ivGuestNo.setImageResource(R.mipmap.ic_check_normal);
                llGuest.setTag("Y");
                break;
            case R.id.ll_guest_no:
                ivGuestNo.setImageResource(R.mipmap.ic_check_checked);
                ivGuestYes.setImageResource(R.mipmap.ic_check_normal);
                llGuest.setTag("N");
                break;
            case R.id.ll_medicalcardno:
                etMedicalCardNo.setFocusable(true);
                etMedicalCardNo.requestFocus();
                break;
            // Resets the slot's tag to "", which the image list builder skips, restores the
            // placeholder and hides this delete button.
            case R.id.img_p11:
                img_p1.setTag("");
                img_p1.setImageResource(R.mipmap.ic_logo);
                img_p11.setVisibility(View.GONE);
                break;
            case R.id.img_p22:
                img_p2.setTag("");
                img_p2.setImageResource(R.mipmap.ic_logo);
                img_p22.setVisibility(View.GONE);
                break;
            case R.id.img_p33:
                img_p3.setTag("");
                img_p3.setImageResource(R.mipmap.ic_logo);
                img_p33.setVisibility(View.GONE);
                break;
            case R.id.img_p44:
                img_p4.setTag("");
                img_p4.setImageResource(R.mipmap.ic_logo);
                img_p44.setVisibility(View.GONE);
                break;

            case R.id.btn_submit:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        // Counts characters, not words. For example, 19 characters of text is rejected, while 20
        // passes.
        if (etContext.getText().toString().length()<20) {
            showToast("咨询内容不得少于20个字");
            return;
        }
        if (etAge.getText().toString().isEmpty()) {
            showToast("年龄不能为空");
            return;
        }
        // The tag can only be null when no user info was loaded and no gender row was tapped.
        if (llGender.getTag() == null) {
            showToast("请选择性别");
            return;
        }

        showLoading();
        // The network call runs on the background handler. The button is disabled to block a
        // double submit, and only the failure path enables it again.
        sendEmptyBackgroundMessage(R.id.MSG_BACK_START_SAVE);

        // Success does not re-enable the button, because the screen is closed.
        btnSubmit.setEnabled(false);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityConsultation_get_visit:
                // Runs off the UI thread. If the call fails or returns no object, no UI message is
                // sent and the screen stays as it is.
                BaseHttpResponse<VisitModule> baseHttpResponse = new TaskVisitInfo().getVisitInfo(visitid);
                if (baseHttpResponse.isOk() && baseHttpResponse.getObject() != null) {
                    visitModule = baseHttpResponse.getObject();
                    sendEmptyUiMessage(msg.what);
                }
                break;
            case R.id.MSG_BACK_START_SAVE:
                TaskConsultation submitVisit = new TaskConsultation();
                Bundle bundle = new Bundle();
                bundle.putString("reftable", "studio");

                // With no refrecordid extra, the studio id is sent as text. For example, studioId
                // 0 becomes "0".
                bundle.putString("refrecordid", refrecordid==null?""+studioId:refrecordid);
                bundle.putString("age", etAge.getText().toString());
                // Non-null here because doSubmit rejects a missing gender tag.
                bundle.putString("gender",llGender.getTag().toString());
                bundle.putString("isguest",llGuest.getTag().toString());
                bundle.putString("medicalcardno", etMedicalCardNo.getText().toString());
                bundle.putString("visitcontent", etContext.getText().toString());
                bundle.putString("visitid", visitid);
                bundle.putString("orderid", orderid);
                bundle.putString("orderdetailid", orderdetailid);
                // Joins the non-empty slot paths with commas and no leading comma. For example,
                // slots 2 and 4 holding "a" and "b", with slots 1 and 3 empty, give "a,b". With no
                // photos the result is "".
                StringBuffer sb = new StringBuffer();
                if (img_p1.getTag()!=null&&!TextUtils.isEmpty(img_p1.getTag().toString())) {
                    sb.append(img_p1.getTag().toString());
                }
                if (img_p2.getTag()!=null&&!TextUtils.isEmpty(img_p2.getTag().toString())) {
                    sb.append((sb.length()>0?",":"")+img_p2.getTag().toString());
                }
                if (img_p3.getTag()!=null&&!TextUtils.isEmpty(img_p3.getTag().toString())) {
                    sb.append((sb.length()>0?",":"")+img_p3.getTag().toString());
                }
                if (img_p4.getTag()!=null&&!TextUtils.isEmpty(img_p4.getTag().toString())) {
                    sb.append((sb.length()>0?",":"")+img_p4.getTag().toString());
                }

                bundle.putString("imgUrlStr", sb.toString());
                BaseHttpResponse bhr = submitVisit.doSubmitVisit(bundle);
                if (bhr.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_SUCCESS);
                } else {
                    sendEmptyUiMessage(R.id.MSG_UI_SAVE_FAIL);
                }
                // The loading indicator is hidden after either outcome.
                hiddenLoading();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            case R.id.ActivityConsultation_get_visit:
                // Builds a chat contact from the visit's receiver id and name, and opens the chat
                // with the visit attached.
                UserModule m = new UserModule();
                m.setId(visitModule.getReceiverid());
                m.setRealname(visitModule.getReceivername());
                CCPAppManager.startChattingAction(this, m, visitModule);

                // Stores the visit text under "firstMsg" in application-wide storage, then closes
                // this form.
                VallaLixApplication.putValue("firstMsg", visitModule.getVisitcontent());
                finish();
                break;
            case R.id.MSG_UI_SAVE_SUCCESS:
                showToast("提交成功，请等待医生反馈");
                finish();
                break;

            case R.id.MSG_UI_SAVE_FAIL:
                showToast(getString(R.string.alt_save_failed));
                // Lets the user retry after a failed save.
                btnSubmit.setEnabled(true);
                break;
        }
    }

    @Override
    protected void doneUiPhotoSelectSuccess(String path) {
        super.doneUiPhotoSelectSuccess(path);
        if (!TextUtils.isEmpty(path)) {
            // The tag stores the path that handleBackgroundMessage later joins into "imgUrlStr".
            imgCurrentIcon.setTag(path);
            imgCurrentDelete.setVisibility(View.VISIBLE);
            aq.id(imgCurrentIcon).image(path,false,false,140,140);
        }
    }
}
