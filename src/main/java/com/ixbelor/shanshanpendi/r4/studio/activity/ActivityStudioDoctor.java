/*
 * Shows one doctor's entry in a studio and lets permitted users edit its service prices, on-shelf
 * switches and manager flag, or remove the doctor from the studio. The doctor passed in the intent
 * fills the form at once, while fresh details and the disease list are fetched through background
 * messages whose results come back as UI messages. handleBackgroundMessage makes the network calls
 * and posts message ids that handleUiMessage maps to screen updates, so each action is one id used
 * on both sides. The Y/N string fields hold the switch states between the listeners that set them
 * and the save step that sends them.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.bbs.protocol.TaskFrvoriteInsert;
import com.ixbelor.shanshanpendi.core.Actions;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.DiseaseModule;
import com.ixbelor.shanshanpendi.entity.MedicalservicesInfo;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.r4.studio.entity.DoctorInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.DoctorHelper;
import com.ixbelor.shanshanpendi.r4.studio.protocol.TaskDoctorList;
import com.ixbelor.shanshanpendi.r4.studio.protocol.TaskMedicalList;
import com.ixbelor.shanshanpendi.ui.activity.r2.ActivityGeneralInput;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.view.MyRecordLayout;
import com.vallalix.ujk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 工作室——医生信息
 */
public class ActivityStudioDoctor extends BaseTitleFragmentActivity implements View.OnClickListener {

    @InjectView(R.id.img_logo)
    ImageView ivLogo;
    @InjectView(R.id.txt_name)
    TextView tvName;
    @InjectView(R.id.txt_position)
    TextView tvPosition;
    @InjectView(R.id.txt_hospitalname)
    TextView tvHospitalName;

    @InjectView(R.id.switch_studio)
    Switch switch_studio;
    @InjectView(R.id.txt_monerystudio)
    EditText txt_monerystudio;
    @InjectView(R.id.tv_ubitstudio)
    EditText tv_ubitstudio;
    @InjectView(R.id.iv_studio)
    ImageView iv_studio;
    @InjectView(R.id.txt_phonemember)
    EditText txt_phonemember;
    @InjectView(R.id.tv_ubitphone)
    EditText tv_ubitphone;
    @InjectView(R.id.iv_phone)
    ImageView iv_phone;
    @InjectView(R.id.txt_guidemember)
    EditText txt_guidemember;
    @InjectView(R.id.tv_ubitguide)
    EditText tv_ubitguide;
    @InjectView(R.id.iv_guide)
    ImageView iv_guide;
    @InjectView(R.id.txt_fammember)
    EditText txt_fammember;
    @InjectView(R.id.tv_ubitfam)
    EditText tv_ubitfam;
    @InjectView(R.id.iv_fam)
    ImageView iv_fam;
    @InjectView(R.id.switch_phone)
    Switch switch_phone;
    @InjectView(R.id.switch_guide)
    Switch switch_guide;
    @InjectView(R.id.switch_fam)
    Switch switch_fam;
    @InjectView(R.id.switch_btn)
    Switch switch_btn;
    @InjectView(R.id.tv_skill_doctor)
    TextView tv_skill_doctor;//技能
    @InjectView(R.id.tv_resume_doctor)
    TextView tv_resume_doctor;//简历
    @InjectView(R.id.rl_myskill)
    RelativeLayout rl_myskill;
    @InjectView(R.id.rl_myresume)
    RelativeLayout rl_myresume;
    @InjectView(R.id.rl_mydisease)
    RelativeLayout rl_mydisease;
    @InjectView(R.id.div_add_disease)
    MyRecordLayout div_add_disease;//疾病
    @InjectView(R.id.txt_phone)
    TextView txt_phone;
    @InjectView(R.id.tv_save)
    TextView tv_save;
    @InjectView(R.id.tv_remove)
    TextView tv_remove;
    @InjectView(R.id.rl_ismaster)
    RelativeLayout rl_ismaster;//是否可以设置为管理者

    @InjectView(R.id.txt_isfavorite)
    TextView txt_isfavorite;

    /**
     * Details fetched from the server in the background; stays null until the load succeeds, so
     * the favorite, remove, skill, resume and disease actions depend on that load having finished.
     */
    DoctorInfo doctorInfo;

    /**
     * Doctor passed in the intent; it fills the form before any request returns and supplies the
     * studio doctor id used when saving.
     */
    DoctorInfo info;

    /**
     * Id from the intent extra "masterId"; comparing it with the current user id decides who may
     * edit, set the manager flag or remove members.
     */
    String masterId;

    /**
     * Request codes for ActivityGeneralInput; onActivityResult uses them to tell which text came
     * back.
     */
    private static final int result_edit_skill = 1;//个人技能
    private static final int result_edit_resme = 2;//个人简历

    /**
     * Held in a field so the yes and no click handlers built in showDialog can dismiss it.
     */
    AbsDialog alertDialog;

    /**
     * Manager flag sent on save; starts from the passed doctor and changes only through switch_btn
     * when the current user is the master.
     */
    String ismananger = "N";  //是否是管理者
    String isshelves = "N";  //是否上架工作室问诊
    String isshelve = "N";//是否上架电话问诊
    String isshelveg = "N";//是否上架指导
    String isshelvef = "N";//是否上架家庭成员
    /**
     * Manager flag of the current user, read from the application value store in initView.
     */
    String manager = "N";

    /**
     * Last disease list received; handed to DiseaseAddActivity through the application value
     * store.
     */
    List<DiseaseModule> diseases;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the status bar is made translucent.
        if (isHigherThenKitkat()) {//4.4 以上系统
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // initView must run first, because initEvent reads info, masterId and manager, which
        // initView sets.
        initView();
        initEvent();

        // The first message fetches the doctor details and the second the disease list; the
        // results arrive later in handleUiMessage.
        sendEmptyBackgroundMessage(R.id.MSG_UI_SHOW_LOADING);
        sendEmptyBackgroundMessage(R.id.ActivityStudioDoctor_getdisease);
    }

    /**
     * 判断系统
     *
     * @return true：4.4以上系统
     */
    protected boolean isHigherThenKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the disease list again each time the activity comes back, for example after
        // DiseaseAddActivity closes, so the list on screen is rebuilt.
        sendEmptyBackgroundMessage(R.id.ActivityStudioDoctor_getdisease);
    }


    private void initView() {

        setContentView(R.layout.activity_studio_doctor);

        setCommonTitle(R.string.tle_doctor_info);

        // The intent must carry "masterId", "info" and "doctorId"; later code calls equals on them
        // without null checks.
        masterId = getIntent().getStringExtra("masterId");

        info = (DoctorInfo) getIntent().getSerializableExtra("info");

        ismananger = info.getIsmanager() == null ? "N" : info.getIsmanager();

        // A missing value in the application store counts as "N", so a user with no stored flag is
        // treated as not a manager.
        manager = (String) VallaLixApplication.getValue("ismanager") == null ? "N" : (String) VallaLixApplication.getValue("ismanager");

    }

    private void initEvent() {
        ivLogo.setOnClickListener(this);
        txt_isfavorite.setOnClickListener(this);
        tv_remove.setOnClickListener(this);//删除当前成员

        // Skill and resume rows take clicks only when the current user is the doctor shown;
        // onClick checks a wider rule, but it is never reached for other users.
        if (UserManager.getUserId().equals(info.getId())) {
            rl_myskill.setOnClickListener(this);
            rl_myresume.setOnClickListener(this);
        }

        // One shared filter limits every price and deduction field to a single dot with at most
        // two decimals.
        txt_monerystudio.setFilters(new InputFilter[]{filter});
        tv_ubitstudio.setFilters(new InputFilter[]{filter});
        txt_phonemember.setFilters(new InputFilter[]{filter});
        tv_ubitphone.setFilters(new InputFilter[]{filter});
        txt_guidemember.setFilters(new InputFilter[]{filter});
        tv_ubitguide.setFilters(new InputFilter[]{filter});
        txt_fammember.setFilters(new InputFilter[]{filter});
        tv_ubitfam.setFilters(new InputFilter[]{filter});


        // The form is read-only unless the viewer is the master, or the viewer is the shown
        // doctor, or the viewer is a manager and the shown doctor is not the master. Example: a
        // manager viewing a doctor whose doctorId differs from masterId gets the editable branch.
        if (!masterId.equals(UserManager.getUserId()) && (!(manager.equals("Y") && !getIntent().getStringExtra("doctorId").equals(masterId))) && !info.getId().equals(UserManager.getUserId())) {

            switch_phone.setClickable(false);
            switch_studio.setClickable(false);
            switch_guide.setClickable(false);
            switch_fam.setClickable(false);

            txt_monerystudio.setEnabled(false);
            tv_ubitstudio.setEnabled(false);
            txt_phonemember.setEnabled(false);
            tv_ubitphone.setEnabled(false);
            txt_guidemember.setEnabled(false);
            tv_ubitguide.setEnabled(false);
            txt_fammember.setEnabled(false);
            tv_ubitfam.setEnabled(false);

            // Setting clickable to false here has little effect on its own, because the save click
            // listener is only attached in the editable branch.
            tv_save.setClickable(false);

        } else {
            // The listeners are attached before the stored services are applied below, so the
            // setChecked calls in that loop also run them and keep the flags in step.
            switch_phone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        isshelve = "Y";
                    } else {
                        isshelve = "N";
                    }
                }
            });
            switch_studio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b) {
                        iv_studio.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_consultation_s_green));
                        isshelves = "Y";
                    } else {
                        iv_studio.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_consultation_s_grey));
                        isshelves = "N";
                    }
                }
            });
            switch_guide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b) {
                        isshelveg = "Y";
                    } else {
                        isshelveg = "N";
                    }
                }
            });
            switch_fam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b) {
                        isshelvef = "Y";
                    } else {
                        isshelvef = "N";
                    }
                }
            });

            txt_monerystudio.setEnabled(true);
            tv_ubitstudio.setEnabled(true);
            txt_phonemember.setEnabled(true);
            tv_ubitphone.setEnabled(true);
            txt_guidemember.setEnabled(true);
            tv_ubitguide.setEnabled(true);
            txt_fammember.setEnabled(true);
            tv_ubitfam.setEnabled(true);

            tv_save.setOnClickListener(this);
            // Only the studio switch can be toggled by hand; the phone, guide and family switches
            // just show the stored state.
            switch_phone.setClickable(false);
            switch_guide.setClickable(false);
            switch_fam.setClickable(false);

            rl_mydisease.setOnClickListener(this);

        }

        // For each service whose typecode matches one of four fixed codes, the matching price
        // field, deduction field, switch, icon and flag are filled; a null price or deduction
        // shows as empty text, and entries with other codes are ignored.
        if (info.getMedicalservices() != null) {

            ArrayList<MedicalservicesInfo> list = info.getMedicalservices();

            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).getTypecode().equals("001001001")) {
                    txt_monerystudio.setText(list.get(i).getUnitprice() == null ? "" : list.get(i).getUnitprice());
                    tv_ubitstudio.setText(list.get(i).getAllocprice() == null ? "" : list.get(i).getAllocprice());

                    if (list.get(i).getIsshelves().equals("Y")) {
                        isshelves = "Y";
                        switch_studio.setChecked(true);
                        iv_studio.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_consultation_s_green));
                    } else {
                        isshelves = "N";
                        switch_studio.setChecked(false);
                        iv_studio.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_consultation_s_grey));
                    }
                }

                if (list.get(i).getTypecode().equals("001001002")) {
                    txt_phonemember.setText(list.get(i).getUnitprice() == null ? "" : list.get(i).getUnitprice());
                    tv_ubitphone.setText(list.get(i).getAllocprice() == null ? "" : list.get(i).getAllocprice());
                    if (list.get(i).getIsshelves().equals("Y")) {
                        isshelve = "Y";
                        switch_phone.setChecked(true);
                        iv_phone.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_phone_s_green));
                    } else {
                        isshelve = "N";
                        switch_phone.setChecked(false);
                        iv_phone.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_phone_s_grey));
                    }
                }

                if (list.get(i).getTypecode().equals("001001004")) {
                    txt_guidemember.setText(list.get(i).getUnitprice() == null ? "" : list.get(i).getUnitprice());
                    tv_ubitguide.setText(list.get(i).getAllocprice() == null ? "" : list.get(i).getAllocprice());
                    if (list.get(i).getIsshelves().equals("Y")) {
                        isshelveg = "Y";
                        switch_guide.setChecked(true);
                        iv_guide.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_guide_s_green));
                    } else {
                        isshelveg = "N";
                        switch_guide.setChecked(false);
                        iv_guide.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_guide_s_grey));
                    }
                }

                if (list.get(i).getTypecode().equals("001001003")) {
                    txt_fammember.setText(list.get(i).getUnitprice() == null ? "" : list.get(i).getUnitprice());
                    tv_ubitfam.setText(list.get(i).getAllocprice() == null ? "" : list.get(i).getAllocprice());
                    if (list.get(i).getIsshelves().equals("Y")) {
                        isshelvef = "Y";
                        switch_fam.setChecked(true);
                        iv_fam.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_fam_s_green));
                    } else {
                        isshelvef = "N";
                        switch_fam.setChecked(false);
                        iv_fam.setImageDrawable(getResources().getDrawable(R.mipmap.img_doctor_fam_s_grey));
                    }
                }
            }

        }

        // The switch is set before initData adds its listener, so this call does not change
        // ismananger, which initView already took from the passed doctor.
        if (ismananger.equals("Y")) {
            switch_btn.setChecked(true);
        } else {
            switch_btn.setChecked(false);
        }

        // The manager row is hidden when the shown doctor is the studio master.
        if (getIntent().getStringExtra("doctorId").equals(masterId)) {
            rl_ismaster.setVisibility(View.GONE);
        } else {
            rl_ismaster.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs on the UI side after a successful details load; with a null response or null object it
     * only closes the progress dialog.
     */
    private void initData(BaseHttpResponse resp) {
        if (resp != null && resp.getObject() != null) {
            doctorInfo = (DoctorInfo) resp.getObject();

            // Stores the loaded details back into this activity's intent under "doctorInfo".
            getIntent().putExtra("doctorInfo", doctorInfo);

            ivLogo = (ImageView) findViewById(R.id.img_logo);

            if (!TextUtils.isEmpty(doctorInfo.getHeadportrait())) {
                BaseGlide.image(this, ivLogo, doctorInfo.getHeadportrait(), R.drawable.img_doctor_default);
                // The tag keeps the portrait address for showBigImage; it stays unset when the
                // doctor has no portrait.
                ivLogo.setTag(doctorInfo.getHeadportrait());
            } else {
                ivLogo.setImageResource(R.drawable.img_doctor_default);
            }

            tvName = (TextView) findViewById(R.id.txt_name);
            tvPosition = (TextView) findViewById(R.id.txt_position);
            tvHospitalName = (TextView) findViewById(R.id.txt_hospitalname);

            // Falls back to the user name when the real name is null or empty.
            tvName.setText(doctorInfo.getRealname() == null || doctorInfo.getRealname().isEmpty() ? doctorInfo.getUsername() : doctorInfo.getRealname());
            tvPosition.setText(doctorInfo.getJobtitle());
            tvHospitalName.setText(doctorInfo.getWorkunits());

            // Any value other than "true" shows the follow button as not followed.
            if (doctorInfo.getUser_isfavorite().equals("true")) {
                txt_isfavorite.setText("已关注");
            } else {
                txt_isfavorite.setText("+ 关注");
            }

            // Only the master may change the manager flag; for everyone else the switch stays
            // non-clickable.
            if (masterId.equals(UserManager.getUserId())) {
                switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            ismananger = "Y";
                        } else {
                            ismananger = "N";
                        }
                    }
                });
            } else {
                switch_btn.setClickable(false);
            }

            txt_phone.setText(doctorInfo.getMobile());
            tv_skill_doctor.setText(doctorInfo.getSkill());
            tv_resume_doctor.setText(doctorInfo.getResume());
        }

        // Closes the progress dialog on success and on an empty response alike.
        dismissProcessDialog();

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // Message ids handled here come from handleBackgroundMessage, so a new action needs a
            // case on both sides with the same id.
            case R.id.MSG_UI_LOADING_SUCCESS:
                BaseHttpResponse response = (BaseHttpResponse) msg.obj;
                initData(response);
                break;
            case R.id.MSG_UI_LOADING_FAIL:
            case R.id.MSG_UI_UPLOAD_FAIL:
                showToast(R.string.alt_loading_failed);
                break;
            // arg1 is 1 after a follow succeeded and 2 after an unfollow; the broadcast then asks
            // other screens listening for bbs_reLoadData to reload.
            case R.id.ActivityDoctorInfo_isfavorite:
                if (msg.arg1 == 1) {
                    txt_isfavorite.setText("已关注");
                } else {
                    txt_isfavorite.setText("+ 关注");
                }
                // 发送广播刷新的
                Intent intent = new Intent(Actions.ActionEnum.bbs_reLoadData.name());
                sendBroadcast(intent);
                break;
            case R.id.ActivityStudioDoctor_getdisease: {
                // The container is cleared first, so a repeat load such as the one from onResume
                // replaces the rows instead of adding duplicates; a null or empty list leaves it
                // empty.
                div_add_disease.removeAllViews();

                diseases = (List<DiseaseModule>) msg.obj;

                if (diseases != null && diseases.size() != 0) {
                    for (int i = 0; i < diseases.size(); i++) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        DiseaseModule mDm = diseases.get(i);
                        View view = getLayoutInflater().inflate(R.layout.item_disease, null);
                        TextView tv_thename = (TextView) view.findViewById(R.id.tv_thename);
                        tv_thename.setText(mDm.getDiseasename());

                        div_add_disease.addView(view, lp);
                    }
                }
            }
            break;
            // Sent only after the server accepted the removal; the screen closes.
            case R.id.ActivityStudioDoctor_remove: {
                finish();
            }
            break;
            case R.id.ActivityStudioDoctor_save: {
                showToast("保存成功");
                finish();

            }
            break;

            default:
                break;

        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // Nothing happens until the details are loaded. Only the exact value "false" follows;
            // any other value unfollows. A failed request sends no UI message, so the label keeps
            // its old text.
            case R.id.ActivityDoctorInfo_isfavorite:
                if (doctorInfo == null) {
                    break;
                }
                if (doctorInfo.getUser_isfavorite().equals("false")) {

                    TaskFrvoriteInsert favoriteInsert = new TaskFrvoriteInsert();
                    BaseHttpResponse response1 = favoriteInsert.getFavoriteInsert(doctorInfo.getId(), "user");

                    if (response1 != null && response1.isOk()) {
                        ToastUtil.showMessage("收藏成功");
                        doctorInfo.setUser_isfavorite("true");
                        Message msg1 = obtainBackgroundMessage();
                        msg1.arg1 = 1;
                        msg1.what = msg.what;
                        sendUiMessage(msg1);
                    }
                } else {
                    TaskFrvoriteInsert favoriteInsert = new TaskFrvoriteInsert();
                    BaseHttpResponse response = favoriteInsert.getFavoriteDelete(doctorInfo.getId(), "user");
                    if (response != null && response.isOk()) {
                        ToastUtil.showMessage("取消成功");
                        doctorInfo.setUser_isfavorite("false");
                        Message msg1 = obtainBackgroundMessage();
                        msg1.arg1 = 2;
                        msg1.what = msg.what;
                        sendUiMessage(msg1);
                    }
                }
                break;
            // Fetches the doctor details with the doctorId and studioId extras and reports success
            // or failure as a UI message.
            case R.id.MSG_UI_SHOW_LOADING: {

                showProcessDialog();

                Bundle bundle = new Bundle();

                bundle.putString("doctorId", getIntent().getStringExtra("doctorId"));
                bundle.putString("studioId", getIntent().getStringExtra("studioId"));

                DoctorHelper helper = new DoctorHelper();

                // The action type is set through a static method before the call, so it is shared
                // state that must be set right before getDoctorInfo.
                DoctorHelper.setActionType(DoctorHelper.ACTION_TYPE.IFT_GET_DOCTOR_INFO);
                BaseHttpResponse response = helper.getDoctorInfo(bundle);

                if (response == null || !response.isOk()) {
                    sendEmptyUiMessage(R.id.MSG_UI_LOADING_FAIL);
                } else {
                    Message ms = obtainBackgroundMessage();
                    ms.obj = response;
                    ms.what = R.id.MSG_UI_LOADING_SUCCESS;
                    sendUiMessage(ms);
                }
                dismissProcessDialog();
            }
            break;
            // Fetches diseases for the doctor in the "doctor" extra; on failure nothing is posted
            // and the rows already shown stay.
            case R.id.ActivityStudioDoctor_getdisease:
                TaskMedicalList mTaskMedicalList = new TaskMedicalList();

                BaseHttpResponse mBaseHttpResponse = mTaskMedicalList.getDiseaseList("doctor", getIntent().getStringExtra("doctorId"));

                if (mBaseHttpResponse != null && mBaseHttpResponse.isOk()) {

                    Message msg1 = obtainUiMessage();
                    msg1.obj = mBaseHttpResponse.getList();
                    msg1.what = R.id.ActivityStudioDoctor_getdisease;
                    sendUiMessage(msg1);

                }

                break;
            case R.id.ActivityStudioDoctor_remove: {
                List<String> list = new ArrayList<>();

                // Removal goes ahead only when the current user is the master and the shown doctor
                // is someone else; otherwise the confirmed dialog closes and nothing happens.
                if (masterId.equals(UserManager.getUserId()) && !UserManager.getUserInfo().getUserId().equals(doctorInfo.getId())) {//只有房主可以删除下面成员
                    list.add(doctorInfo.getId());
                    TaskDoctorList doctorList = new TaskDoctorList();
                    // The delete call takes a list of ids; here it always holds just the one
                    // doctor.
                    BaseHttpResponse response = doctorList.doDeleteMember(getIntent().getStringExtra("studioId"), list);

                    if (response != null && response.isOk()) {
                        sendEmptyUiMessage(msg.what);
                    }
                }
            }
            break;
            // Builds one JSON entry per service and sends them together. The studio entry is
            // always sent, with zero prices when off; the other three go only when switched on. A
            // failed check shows a toast and the break leaves the whole case, so nothing is sent.
            case R.id.ActivityStudioDoctor_save: {

                JSONObject js = new JSONObject();
                JSONObject js1 = new JSONObject();

                JSONArray ja = new JSONArray();
                try {
                    if (isshelves.equals("Y")) {

                        if (txt_monerystudio.getText().toString().equals("")) {
                            showToast("请填写收费标准");
                            break;
                        }

                        if (tv_ubitstudio.getText().toString().equals("")) {
                            showToast("请填写抵扣金额");
                            break;
                        }

                        // Rejects a deduction above the price. Example: price 50 and deduction 60
                        // gives 50 < 60, so the save stops; 50 and 50 passes.
                        if (Double.parseDouble(txt_monerystudio.getText().toString()) < Double.parseDouble(tv_ubitstudio.getText().toString())) {
                            showToast("抵扣金额不能大于收费");
                            break;
                        }

                        js.put("typecode", "001001001");
                        js.put("isshelves", isshelves);
                        js.put("unitprice", txt_monerystudio.getText().toString());
                        js.put("allocprice", tv_ubitstudio.getText().toString());
                        ja.put(js);

                    } else {
                        // When the studio service is off it is still sent, with "isshelves" set to
                        // "N" and both amounts "0".
                        js.put("typecode", "001001001");
                        js.put("isshelves", isshelves);
                        js.put("unitprice", "0");
                        js.put("allocprice", "0");
                        ja.put(js);
                    }
                    if (isshelve.equals("Y")) {

                        if (txt_phonemember.getText().toString().equals("")) {
                            showToast("请填写收费标准");
                            break;
                        }

                        if (tv_ubitphone.getText().toString().equals("")) {
                            showToast("请填写抵扣金额");
                            break;
                        }

                        if (Double.parseDouble(txt_phonemember.getText().toString()) < Double.parseDouble(tv_ubitphone.getText().toString())) {
                            showToast("抵扣金额不能大于收费");
                            break;
                        }

                        js1.put("typecode", "001001002");
                        js1.put("isshelves", isshelve);
                        js1.put("unitprice", txt_phonemember.getText().toString());
                        js1.put("allocprice", tv_ubitphone.getText().toString());
                        ja.put(js1);

                    }


                    if (isshelveg.equals("Y")) {

                        if (txt_guidemember.getText().toString().equals("")) {
                            showToast("请填写收费标准");
                            break;
                        }

                        if (tv_ubitguide.getText().toString().equals("")) {
                            showToast("请填写抵扣金额");
                            break;
                        }

                        if (Double.parseDouble(txt_guidemember.getText().toString()) < Double.parseDouble(tv_ubitguide.getText().toString())) {
                            showToast("抵扣金额不能大于收费");
                            break;
                        }

                        // A new object is needed here because the array keeps a reference to the
                        // phone entry already added; filling js1 again would change that entry.
                        js1 = new JSONObject();
                        js1.put("typecode", "001001004");
                        js1.put("isshelves", isshelveg);
                        js1.put("unitprice", txt_guidemember.getText().toString());
                        js1.put("allocprice", tv_ubitguide.getText().toString());
                        ja.put(js1);

                    }

                    if (isshelvef.equals("Y")) {
                        if (txt_fammember.getText().toString().equals("")) {
                            showToast("请填写收费标准");
                            break;
                        }

                        if (tv_ubitfam.getText().toString().equals("")) {
                            showToast("请填写抵扣金额");
                            break;
                        }

                        if (Double.parseDouble(txt_fammember.getText().toString()) < Double.parseDouble(tv_ubitfam.getText().toString())) {
                            showToast("抵扣金额不能大于收费");
                            break;
                        }

                        js1 = new JSONObject();
                        js1.put("typecode", "001001003");
                        js1.put("isshelves", isshelvef);
                        js1.put("unitprice", txt_fammember.getText().toString());
                        js1.put("allocprice", tv_ubitfam.getText().toString());
                        ja.put(js1);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The array, the studio doctor id from the passed doctor and the manager flag go
                // in one request; only success posts the save message that toasts and closes the
                // screen.
                TaskMedicalList tml = new TaskMedicalList();
                BaseHttpResponse bhr = tml.StudioDoctorSave(info.getStudiodocid(), ismananger, ja);

                if (bhr != null && bhr.isOk()) {
                    sendEmptyUiMessage(msg.what);
                }

            }
            break;
            default:
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Click handling for the logo, follow, remove, save, skill, resume and disease rows; some of
     * these listeners are attached only when initEvent's rules allow.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_logo:
                showBigImage(v);
                break;
            case R.id.txt_isfavorite:
                // The request runs in the background; the label changes only when handleUiMessage
                // gets the result.
                sendEmptyBackgroundMessage(R.id.ActivityDoctorInfo_isfavorite);
                break;
            case R.id.tv_remove://删除
                // Removal asks for confirmation first; only the yes button sends the remove
                // message.
                showDialog();
                break;
            case R.id.tv_save://保存

                sendEmptyBackgroundMessage(R.id.ActivityStudioDoctor_save);

                break;
            case R.id.rl_myskill://技能
                // Allows editing for the shown doctor, the master, or a manager editing a doctor
                // other than the master. The current text goes in as the starting value, so the
                // details must be loaded.
                if (UserManager.getUserId().equals(getIntent().getStringExtra("doctorId")) || masterId.equals(UserManager.getUserId()) || (manager.equals("Y") && !getIntent().getStringExtra("doctorId").equals(masterId))) {
                    intent = new Intent(this, ActivityGeneralInput.class);
                    intent.putExtra("field", "skill");
                    intent.putExtra("title", getString(R.string.lab_skill));
                    intent.putExtra("value", doctorInfo.getSkill());
                    // Display settings for the input screen: 5 lines, 10 max lines and 1000 max
                    // length, passed as extras.
                    intent.putExtra("lines", 5);
                    intent.putExtra("maxline", 10);
                    intent.putExtra("maxlong", 1000);
                    startActivityForResult(intent, result_edit_skill);
                }
                break;
            case R.id.rl_myresume://简历
                if (UserManager.getUserId().equals(getIntent().getStringExtra("doctorId")) || masterId.equals(UserManager.getUserId()) || (manager.equals("Y") && !getIntent().getStringExtra("doctorId").equals(masterId))) {
                    intent = new Intent(this, ActivityGeneralInput.class);
                    intent.putExtra("field", "resume");
                    intent.putExtra("title", getString(R.string.lab_resume));
                    intent.putExtra("value", doctorInfo.getResume());
                    intent.putExtra("lines", 5);
                    intent.putExtra("maxline", 10);
                    intent.putExtra("maxlong", 1000);
                    startActivityForResult(intent, result_edit_resme);
                }
                break;
            case R.id.rl_mydisease://添加疾病
                // Needs the loaded details for the department, so the click is ignored until they
                // arrive.
                if (doctorInfo == null) {
                    break;
                }
                if (diseases != null) {
                    // The list goes through the application value store, not the intent; if no
                    // list has arrived yet, whatever was stored before is left as it is.
                    VallaLixApplication.putValue("diseases", diseases);
                }

                intent = new Intent(this, DiseaseAddActivity.class);
                intent.putExtra("doctorId", getIntent().getStringExtra("doctorId"));
                intent.putExtra("department",doctorInfo.getDepartment());
                startActivity(intent);
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled edits change nothing. A returned "newvalue" updates both the screen text and
        // the current user's cached info.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case result_edit_resme: {
                    if (data != null) {
                        String value = data.getStringExtra("newvalue");
                        tv_resume_doctor.setText(value);
                        UserManager.getUserInfo().setResume(value);
                    }
                }
                break;
                case result_edit_skill: {
                    if (data != null) {
                        String value = data.getStringExtra("newvalue");
                        tv_skill_doctor.setText(value);
                        UserManager.getUserInfo().setmSkill(value);
                    }

                }

                break;
            }
        }


    }

    /**
     * Shows the portrait in a cancelable dialog. If no portrait was loaded, the tag is null,
     * TextUtils.isEmpty returns true and the dialog opens with no image loaded.
     */
    private void showBigImage(View v) {
        String uri = "";
        switch (v.getId()) {
            case R.id.img_logo:
                uri = (String) ivLogo.getTag();
                break;
        }

        Dialog mDialog = new Dialog(this, R.style.TranspantDialogStyle);
        mDialog.setContentView(R.layout.view_dailog_qrcode);
        mDialog.setCancelable(true);

        ImageView iv_qrcode = (ImageView) mDialog.findViewById(R.id.iv_qrcode);

        if (!TextUtils.isEmpty(uri)) {
            BaseGlide.image(this, iv_qrcode, uri, false, 140, R.mipmap.img_default_nodata, 0);
        }

        mDialog.show();
    }

    //设置选择过滤器,筛选输入内容
    private InputFilter filter = new InputFilter() {

        // Returning null accepts the typed text and returning "" drops it.
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Once the current text has more than one digit after its dot, every further insertion
            // is dropped. Example: "3.4" has 1 digit after the dot, so "5" is accepted and gives
            // "3.45"; "3.45" has 2, so more input is rejected, even before the dot.
            if (dest.toString().contains(".")) {
                if (dest.length() - 1 - dest.toString().indexOf(".") > 1) {
                    return "";

                }
            }
            String str = source.toString().trim().substring(0);
            // A typed dot is rejected in an empty field or when a dot is already there. Example:
            // "" plus "." is rejected, "12" plus "." is accepted and "1.2" plus "." is rejected.
            // Only a lone dot is checked, so pasted text such as "1.5" passes.
            if (str.equals(".")) {
                if (dest.toString().equals("")) {
                    return "";
                }

                return dest.toString().contains(".") ? "" : source;
            }
            return null;
        }
    };

    public void showDialog() {

        // This inflated view holds the wired yes and no buttons; it replaces the dialog's own
        // content after show.
        View item = LayoutInflater.from(this).inflate(R.layout.item_doctor_del, null);

        TextView txt_doctor_yes = (TextView) item.findViewById(R.id.txt_doctor_yes);

        TextView txt_doctor_no = (TextView) item.findViewById(R.id.txt_doctor_no);

        txt_doctor_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmptyBackgroundMessage(R.id.ActivityStudioDoctor_remove);

                // The dialog closes right after the remove request is sent, whether or not the
                // request later succeeds.
                alertDialog.dismiss();

            }
        });
        txt_doctor_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // createContentView inflates a second copy of the same layout whose buttons have no
        // listeners; the replacement below makes the wired copy the one shown.
        alertDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_doctor_del, null);
            }
        };
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The dialog is made as wide as the screen and only as tall as its content.
        alertDialog.setWindowSize(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        // The content is replaced after show, so this view is the one left on screen when the
        // dialog opens.
        alertDialog.getWindow().setContentView(item);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
    }
}
