/*
 * A form screen where a user creates a studio application, or corrects one that was rejected, and
 * then moves on to the certificate screen. It loads its data from the STUDIOINFO extra, or, when
 * there is none, by fetching the pending studio through the background handler. The user picks a
 * logo, a studio nature, business types, a region and a hospital. handleBackgroundMessage does the
 * network requests and posts the results as MSG_UI_* messages to handleUiMessage. The logo goes
 * through a pick, a crop to a fixed file, an upload, and then a view tag that submit reads. The
 * business types are fetched options in moduleList; the user's choices are in getModuleList.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.FolderManager;
import com.ixbelor.shanshanpendi.entity.r4.StudioTypeElementModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.UploadImageTask;
import com.ixbelor.shanshanpendi.protocol.r4.TaskStudioTypeElementCode;
import com.ixbelor.shanshanpendi.r4.studio.dialog.ModifyStudioLogoDialog;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.StudioHelper;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.shanshanpendi.ui.activity.ActivityTypeElement;
import com.ixbelor.shanshanpendi.ui.dialog.AbsDialog;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.ixbelor.shanshanpendi.view.MyRecordLayout;
import com.ixbelor.framework.utils.NetWorkUtil;
import com.ixbelor.framework.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for its own views and also for the rows and confirm button of the business-type
 * dialog, because showAlertDialog registers this activity as their listener.
 */
public class StudioCreateActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView assigns every view and list field that initEvent and
        // loadData use.
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        // Pans the window so the focused field stays visible when the keyboard opens, rather than
        // resizing the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setContentView(R.layout.activity_create_studio);
        this.setCommonTitle(R.string.tle_createstudio);
        // This is null when the caller passes no studio, and loadData then fetches one instead.
        studioInfo = (StudioInfo) this.getIntent().getSerializableExtra(STUDIOINFO);
        rlStudioNature = (RelativeLayout) findViewById(R.id.rl_studionature);
        rlStudioBusiness = (RelativeLayout) findViewById(R.id.rl_studiobusiness);
        rlHospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        tvApprovalMessage = (TextView) findViewById(R.id.tv_approval_message);
        tvRejectReason = (TextView) findViewById(R.id.tv_reject_reason);
        studioLogo = (ImageView) findViewById(R.id.iv_studiologo);
        editStudio = (EditText) findViewById(R.id.et_studioname);
        studioNature = (TextView) findViewById(R.id.et_studionature);
        editRegion = (TextView) findViewById(R.id.et_region);
        editHospital = (TextView) findViewById(R.id.et_hospital);
        editStudioDesc = (EditText) findViewById(R.id.et_studiodesc);
        editBusiness = (TextView)findViewById(R.id.et_studiobusiness);
        ivReadProtect = (ImageView) findViewById(R.id.iv_check);
        tvReadProtect = (TextView) findViewById(R.id.tv_check);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        btnNext = (Button) findViewById(R.id.btn_next);
        // The agreement checkbox starts with no tag, so this first call counts 0+1=1, which is
        // odd, and the box starts checked with tag "1".
        checkReadProtect();
        // moduleList caches the business options fetched from the server; getModuleList holds the
        // entries the user has selected.
        moduleList = new ArrayList<StudioTypeElementModule>();
        getModuleList = new ArrayList<StudioTypeElementModule>();
    }

    private void initEvent() {
        tvRejectReason.setOnClickListener(this);
        rlStudioNature.setOnClickListener(this);
        rlStudioBusiness.setOnClickListener(this);
        rlHospital.setOnClickListener(this);
        studioLogo.setOnClickListener(this);
        editRegion.setOnClickListener(this);
        editHospital.setOnClickListener(this);
        ivReadProtect.setOnClickListener(this);
        tvReadProtect.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    private void loadData() {
        // Without a passed studio, the pending one is requested in the background; its reply comes
        // back as MSG_UI_LOAD_SUCCESS and runs initData.
        if (studioInfo == null) {
            Message message = this.obtainBackgroundMessage();
            message.what = MSG_BACK_GET_STUDIOINFO;
            this.sendBackgroundMessage(message);
        } else {
            initData();
        }
        //确定按钮是否可点击
        btnNext.setEnabled(true);
    }

    /**
     * Copies the loaded studio into the fields and widgets, then applies the status rules. It runs
     * either directly from loadData or after the background fetch succeeds.
     */
    private void initData() {
        if (studioInfo != null) {
            studioLogoUrl = studioInfo.getLogo();
            if (!StringUtil.isBlank(studioLogoUrl)) {
                // The logo URL is stored as a tag keyed by the view's id. submit reads it back
                // from there, so the tag, not the studioLogoUrl field, decides whether a logo
                // exists.
                studioLogo.setTag(studioLogo.getId(), studioLogoUrl);
                Glide.with(this).load(AppUtil.changeUrl(studioLogoUrl)).override(100, 100).fitCenter().into(studioLogo);
            }
            studioId = studioInfo.getStudioId();
            //工作室名称
            studioName = studioInfo.getName();
            studioNatureCode = studioInfo.getStudionature();
            studioNatureDesc = studioInfo.getStudionaturedesc();
            businessCode = studioInfo.getBusinesscode();
            businessName = studioInfo.getBusinessname();
            hospitalId = studioInfo.getHospitalid();
            hospitalName = studioInfo.getHospitalname();
            // The ids are turned into strings here; submit treats a value that parses to 0 as no
            // region chosen.
            provinceCode = String.valueOf(studioInfo.getProvinceid());
            cityCode = String.valueOf(studioInfo.getCityid());
            region = studioInfo.getRegion();
            // A blank description becomes "" so the text field never receives null.
            studioDesc = StringUtil.isBlank(studioInfo.getSdesc()) ? "" : studioInfo.getSdesc();
            rejectReason = studioInfo.getRejectreason();
            recordStatus = studioInfo.getRecordstatus();    //状态 new rejected active
            //业务范围
            if (!StringUtil.isBlank(businessCode) && !StringUtil.isBlank(businessName)) {
                // The codes and names are comma-joined lists that pair up by position. For
                // example, "a,b" and "A,B" become two modules, (a,A) and (b,B).
                String[] tempBC = businessCode.split(",");
                String[] tempBN = businessName.split(",");
                // Cleared first so that calling initData again does not add the same entries
                // twice.
                getModuleList.clear();         //先清空
                for (int i = 0; i < tempBC.length; i++) {
                    StudioTypeElementModule studioTypeElementModule = new StudioTypeElementModule();
                    studioTypeElementModule.setElementcode(tempBC[i]);
                    studioTypeElementModule.setElementname(tempBN[i]);
                    // These rebuilt entries carry no parent category yet; showAlertDialog copies
                    // it onto them when it matches their codes against the fetched options.
                    getModuleList.add(studioTypeElementModule);
                }
            }
            editStudio.setText(studioName);
            studioNature.setText(studioNatureDesc);
            editBusiness.setText(businessName);
            editHospital.setText(hospitalName);
            editRegion.setText(region);
            editStudioDesc.setText(studioDesc);
        }
        // Closes the progress dialog that the background fetch opened.
        this.dismissProcessDialog();
        //初始化状态显示
        initStatus();
    }

    private void initStatus() {
        // An empty status, the default, leaves every control as the layout set it. A status
        // matching none of the cases also changes nothing.
        if (!TextUtils.isEmpty(recordStatus)) {
            switch (recordStatus) {
                case STATUS_NONE:
                    //添加证件
                    tvApprovalMessage.setText(R.string.lab_entry_certificate);
                    /**
                     * 可以编辑
                     */
                    studioLogo.setEnabled(true);
                    editStudio.setEnabled(true);
                    rlStudioNature.setEnabled(true);
                    rlStudioBusiness.setEnabled(true);
                    editHospital.setEnabled(true);
                    editRegion.setEnabled(true);
                    editStudioDesc.setEnabled(true);
                    btnNext.setEnabled(true);
                    break;
                // While a studio waits for approval every input is locked, including the hospital
                // row, but the next button stays on so the user can still go on to the certificate
                // screen.
                case STATUS_NEW:
                    //审批中
                    tvApprovalMessage.setText(R.string.lab_pending_approval);
                    tvRejectReason.setVisibility(View.GONE);
                    /**
                     * 不可编辑
                     */
                    studioLogo.setEnabled(false);
                    editStudio.setEnabled(false);
                    rlStudioNature.setEnabled(false);
                    rlStudioBusiness.setEnabled(false);
                    rlHospital.setEnabled(false);
                    editHospital.setEnabled(false);
                    editRegion.setEnabled(false);
                    editStudioDesc.setEnabled(false);
                    btnNext.setEnabled(true);
                    break;
                // A rejected studio shows the reason after its label and unlocks every field
                // except the nature, which stays fixed.
                case STATUS_REJECTED:
                    //审批被拒
                    tvApprovalMessage.setText(R.string.lab_rejected_approval);
                    tvRejectReason.setText(getString(R.string.lab_reject_reason) + (TextUtils.isEmpty(rejectReason) ? "" : rejectReason));
                    tvRejectReason.setVisibility(View.VISIBLE);
                    /**
                     * 除工作室性质外可以编辑
                     */
                    studioLogo.setEnabled(true);
                    editStudio.setEnabled(true);
                    rlStudioNature.setEnabled(false);
                    rlStudioBusiness.setEnabled(true);
                    editHospital.setEnabled(true);
                    editRegion.setEnabled(true);
                    editStudioDesc.setEnabled(true);
                    btnNext.setEnabled(true);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view, which may be a view on this screen or one
        // inside the business-type dialog.
        int viewId = v.getId();
        switch (viewId) {
            // Tapping either the box or its label toggles the agreement.
            case R.id.iv_check:      //选择框
            case R.id.tv_check:
                checkReadProtect();
                break;
            case R.id.btn_next:
                //提交申请
                submit();
                break;
            case R.id.iv_studiologo:
                showModifyHeadIconDialog();
                break;
            case R.id.rl_hospital:
                // The hospital text is focused before the picker opens, so it holds focus when
                // this screen comes back.
                editHospital.setFocusable(true);
                editHospital.requestFocus();
                showHospitalActivity();
                break;
            case R.id.et_region:
                showRegionActivity();
                break;
            case R.id.rl_studionature:
                showTypeElementActivity(GlobalEnum.TYPE_STUDIONATURE.getName());
                break;
            case R.id.et_hospital:
                showHospitalActivity();
                break;
            case R.id.tv_reject_reason:
                showRejectReason();
                break;
            case R.id.tv_protocol:
                Intent intent= new Intent(this, ProtocolViewActivity.class);
                intent.putExtra("protocolcode", GlobalEnum.PROCOTOL_STUDIO_SERVICE.getName());
                startActivity(intent);
                break;
            // The first tap fetches the options in the background and the reply opens the dialog;
            // later taps reuse the cached moduleList.
            case R.id.rl_studiobusiness:            //选择工作室行业
                if (moduleList.size() != 0 ) {
                    showAlertDialog(moduleList);
                } else {
                    sendEmptyBackgroundMessage(R.id.StudioCreateActivity_get_TypeElement);
                }
                break;
            case R.id.frame_box_adapter:
                // Each row's tag is its option module. The checked counter rises on every tap and
                // its parity decides the action: odd selects, even deselects. For example, a
                // preselected row has checked 1, one tap makes it 2, and it is removed.
                StudioTypeElementModule module = (StudioTypeElementModule) v.getTag();
                module.setChecked(module.getChecked() + 1);
                if (module.getChecked() % 2 == 0) {             //偶数：取消选择
                    // The loop walks backwards so that removing an entry does not shift the
                    // indexes still to be visited.
                    for (int j = getModuleList.size() - 1;j >= 0;j--) {
                        // Every selected entry whose code equals the tapped code is removed.
                        if (getModuleList.get(j).getElementcode().equals(module.getElementcode())) {
                            getModuleList.remove(j);
                        }
                    }
                    v.findViewById(R.id.img_box_adapter).setVisibility(View.GONE);
                } else {          //奇数：选择
                    // The first selection is accepted at once, whatever its category.
                    if (getModuleList.size() == 0){          //空时直接添加
                        getModuleList.add(module);
                    } else if (!getModuleList.get(0).getParentelement().equals(module.getParentelement())){           //选择了另外一类
                        alertDialog.dismiss();
                        for (StudioTypeElementModule m : moduleList) {
                            m.setChecked(0);
                        }
                        while(getModuleList.size()>0){
                            getModuleList.remove(0);
                        }
                        getModuleList.add(module);
                        showAlertDialog(moduleList);
                    } else {                //只能选择同一类中的子类
                        // Within one category at most five entries are kept. On a sixth tap the
                        // counter has just gone from 0 to 1. It is reset to 0 so the next tap
                        // tries a selection again, and break leaves the switch before the tick is
                        // shown.
                        if (getModuleList.size() >= 5) {         //实现最多选择5个
                            showToast("只能选中5项");
                            for (int j= 0;j < moduleList.size();j++) {
                                if (module.getElementcode().contains(moduleList.get(j).getElementcode())) {
                                    module.setChecked(0);           //点击选择数大于5项时，取消选中
                                }
                            }
                            break;
                        } else {
                            getModuleList.add(module);
                        }
                    }
                    v.findViewById(R.id.img_box_adapter).setVisibility(View.VISIBLE);
                }
                break;
            // The confirm button only writes the comma-joined names into the business field and
            // closes the dialog; submit rebuilds the codes from getModuleList.
            case R.id.rl_next:
                choosetypename = "";
                if (getModuleList.size() != 0) {
                    choosetypename = getModuleList.get(0).getElementname();
                    for (int i = 1;i < getModuleList.size();i++) {
                        choosetypename += ","+ getModuleList.get(i).getElementname();
                    }
                    editBusiness.setText(choosetypename);
                } else {
                    editBusiness.setText("");
                }
                alertDialog.dismiss();
                break;
        }
    }

    //修改工作室LOGO
    private ModifyStudioLogoDialog dlgStudioLogo;
    /**
     * The logo dialog is created once and reused: full screen width, 160 dp tall, and anchored at
     * the bottom. This activity expects the picked image back under CODE_ALBUM or CODE_CAMERA.
     */
    private void showModifyHeadIconDialog() {
        if (dlgStudioLogo == null) {
            dlgStudioLogo = new ModifyStudioLogoDialog(this);
            dlgStudioLogo.setCanceledOnTouchOutside(true);
            dlgStudioLogo.setTitleVisible(false);
            dlgStudioLogo.setWindowSize(getResources().getDisplayMetrics().widthPixels, AppUtil.dip2px(this,160.0F));
            dlgStudioLogo.getWindow().setGravity(Gravity.BOTTOM);
        }
        dlgStudioLogo.show();
    }

    //选择专业工作室和工作室性质
    private void showTypeElementActivity(String typeCode) {
        // The picker's reply comes back under SELECT_TYPE_ELEMENT, where only the nature type code
        // is acted on.
        Intent intent = new Intent(this, ActivityTypeElement.class);
        intent.putExtra("typeCode", typeCode);
        intent.putExtra("title", "请选择工作室性质");
        this.startActivityForResult(intent, SELECT_TYPE_ELEMENT);
    }

    //显示审批不通过原因
    private void showRejectReason() {
        // Each tap on the reason toggles it between one line and three lines.
        if (tvRejectReason.getLineCount() == 1) {
            tvRejectReason.setLines(3);
        } else {
            tvRejectReason.setLines(1);
        }
    }

    /**
     * 选择行政区域
     */
    private void showRegionActivity() {
        // The picked province and city come back under CODE_DONE_AREA.
        Intent intent = new Intent(StudioCreateActivity.this, ActivityArea.class);
        StudioCreateActivity.this.startActivityForResult(intent, CODE_DONE_AREA);
    }

    //阅读及免责条款复选框
    private void checkReadProtect() {
        // The tap count is stored as a string tag keyed by the view's id, and an odd count means
        // checked. From the initial "1" (checked), one tap gives 2 (unchecked) and another gives 3
        // (checked). submit reads the same tag without adding one.
        Integer clickCount = 0;
        if (ivReadProtect.getTag(ivReadProtect.getId()) != null) {
            clickCount = Integer.parseInt(ivReadProtect.getTag(ivReadProtect.getId()).toString()) + 1;
        } else {
            clickCount = clickCount + 1;
        }
        if (clickCount % 2 == 1) {
            ivReadProtect.setImageResource(R.mipmap.ic_check_checked);
        } else {
            ivReadProtect.setImageResource(R.mipmap.ic_check_normal);
        }
        ivReadProtect.setTag(ivReadProtect.getId(), String.valueOf(clickCount));
    }

    /**
     * 选择医院
     */
    private void showHospitalActivity() {
        // The hospital picker returns the hospital together with its region under
        // CODE_DONE_HOSPITAL.
        Intent intent = new Intent(StudioCreateActivity.this, ActivityHospital.class);
        StudioCreateActivity.this.startActivityForResult(intent, CODE_DONE_HOSPITAL);
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_UPLOAD_SUCCESS:         //上传成功
                // A new logo URL replaces both the field and the view tag, so submit sees the
                // uploaded image. MSG_UI_UPLOAD_FAIL has no case here, so a failed upload changes
                // nothing on screen.
                studioLogoUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(studioLogoUrl)) {
                    studioLogo.setTag(studioLogo.getId(), studioLogoUrl);
                    Glide.with(this).load(AppUtil.changeUrl(studioLogoUrl)).into(studioLogo);
                }
                break;
            case MSG_UI_LOAD_FAILED:                //加载失败
                showToast(R.string.alt_loading_failed);
                // After a failed load the next button stays disabled for the rest of this screen.
                btnNext.setEnabled(false);
                break;
            case MSG_UI_LOAD_SUCCESS:               //加载成功
                BaseHttpResponse response = (BaseHttpResponse) msg.obj;
                if (response != null && response.getObject() != null) {
                    studioInfo = (StudioInfo) response.getObject();
                    initData();
                }
                break;
            case R.id.StudioCreateActivity_get_TypeElement:
                // Replaces the cached options. An empty reply opens no dialog and leaves the list
                // empty, so the next tap on the row fetches again.
                moduleList = (List<StudioTypeElementModule>) msg.obj;
                if (moduleList.size() != 0) {
                    showAlertDialog(moduleList);
                }
                break;
        }
    }

    //提交申请
    private void submit() {
        // Each check shows its own message and returns, so the user sees only the first problem in
        // this order: logo, name, nature, region, description, agreement, business.
        String studioName = editStudio.getText().toString();
        String studioDesc = editStudioDesc.getText().toString();
        studioLogoUrl = (String) studioLogo.getTag(studioLogo.getId());
        if (StringUtil.isBlank(studioLogoUrl)) {
            this.showToast(R.string.alt_studiolog_empty);
            return;
        }
        if (StringUtil.isBlank(studioName)) {
            this.showToast(R.string.lab_alert_studioname);
            return;
        }
        if (StringUtil.isBlank(studioNatureCode)) {
            this.showToast(R.string.lab_alert_studionature);
            return;
        }
        // Both codes must be present and non-zero. For example, a studio loaded with province id 0
        // gives provinceCode "0" and is stopped here until a region is picked.
        if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode)
                || Integer.parseInt(provinceCode) == 0 || Integer.parseInt(cityCode) == 0) {
            this.showToast(R.string.lab_alert_region);
            return;
        }
        if (StringUtil.isBlank(studioDesc)) {
            this.showToast(R.string.lab_alert_studioresume);
            return;
        }
        // A missing tag counts as 0, which is even, so it blocks the same way as an unchecked box.
        Integer clickCount = 0;
        if (ivReadProtect.getTag(ivReadProtect.getId()) != null) {
            clickCount = Integer.parseInt(ivReadProtect.getTag(ivReadProtect.getId()).toString());
        }
        if (clickCount % 2 == 0) {
            this.showToast(R.string.alt_protocol_agreement);
            return;
        }
        // Rebuilds the comma-joined code and name strings from the selection; for example, codes x
        // and y give "x,y". With an empty selection the values copied in initData are kept.
        if (getModuleList.size() > 0){
            businessCode = getModuleList.get(0).getElementcode();
            businessName = getModuleList.get(0).getElementname();
            for (int i= 1; i < getModuleList.size(); i++) {
                businessCode += "," + getModuleList.get(i).getElementcode();
                businessName += "," + getModuleList.get(i).getElementname();
            }

        }
        if (StringUtil.isBlank(businessCode)) {
            this.showToast(R.string.lab_alert_studiobusiness);
            return;
        }
        // A loaded studio is reused, so any value this screen does not set, such as its status,
        // travels on unchanged.
        if (studioInfo == null) {
            studioInfo = new StudioInfo();
        }
        studioInfo.setStudioId(studioId);
        studioInfo.setLogo(studioLogoUrl);
        studioInfo.setName(studioName);
        studioInfo.setStudionature(studioNatureCode);
        studioInfo.setStudionaturedesc(studioNatureDesc);
        studioInfo.setBusinesscode(businessCode);
        studioInfo.setBusinessname(businessName);
        studioInfo.setHospitalid(hospitalId);
        studioInfo.setHospitalname(hospitalName);
        // countryCode is always its default of "86", because nothing on this screen changes it.
        studioInfo.setCountryid(countryCode);
        studioInfo.setProvinceid(provinceCode);
        studioInfo.setCityid(cityCode);
        studioInfo.setRegion(region);
        studioInfo.setSdesc(studioDesc);
        //跳转执业证书界面
        Intent intent = new Intent(StudioCreateActivity.this, StudioCertificateActivity.class);
        intent.putExtra(STUDIOINFO, studioInfo);
        StudioCreateActivity.this.startActivity(intent);
        // This screen finishes once it has handed the studio to the certificate screen, so going
        // back does not return here.
        StudioCreateActivity.this.finish();
    }

    /**
     * Codes for the background handler. They are read only by handleBackgroundMessage, apart from
     * the UI codes it posts back.
     */
    private static final int MSG_BACK_START_UPLOAD = 17;
    private static final int MSG_BACK_SUBMIT_STUDIO = 18;
    private static final int MSG_BACK_GET_STUDIOINFO = 19;

    /**
     * 处理后台消息
     *
     * @param msg
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_START_UPLOAD:  // 开始上传
                // With no network it shows a message and returns before the progress dialog opens,
                // so nothing needs dismissing.
                if (!NetWorkUtil.isNetworkAvailable(StudioCreateActivity.this)) {
                    StudioCreateActivity.this.showToast("当前网络不可用，请检查网络...");
                    return;
                }
                StudioCreateActivity.this.showProcessDialog("正在上传...");
                UploadImageTask task = new UploadImageTask();
                // Uploads the file the crop wrote, because startPhotoZoom points the crop output
                // at the same FolderManager.STUDIO_LOGO_ICON path.
                UploadImageTask.UploadImageTaskResponse response = task.request(new File(FolderManager.STUDIO_LOGO_ICON));
                if (response != null && response.isOk()) {
                    Message result = this.obtainUiMessage();
                    result.what = MSG_UI_UPLOAD_SUCCESS;
                    result.obj = response.getImageUrl();
                    this.sendUiMessage(result);
                } else {
                    this.sendEmptyUiMessage(MSG_UI_UPLOAD_FAIL);
                }
                StudioCreateActivity.this.dismissProcessDialog();
                break;
            case MSG_BACK_GET_STUDIOINFO:
                this.showProcessDialog();
                StudioHelper helper = new StudioHelper();
                helper.setInterfaceType(StudioHelper.ACTION_TYPE.IFT_GET_PENDING);
                // A null or failed reply becomes MSG_UI_LOAD_FAILED. Otherwise the whole response
                // goes to handleUiMessage, which reads the studio out of it.
                BaseHttpResponse pendingStudio = helper.getPendingStudio();
                if (pendingStudio == null || !pendingStudio.isOk()) {
                    this.sendEmptyUiMessage(MSG_UI_LOAD_FAILED);
                } else {
                    Message resultMsg = this.obtainBackgroundMessage();
                    resultMsg.obj = pendingStudio;
                    resultMsg.what = MSG_UI_LOAD_SUCCESS;
                    sendUiMessage(resultMsg);
                }
                this.dismissProcessDialog();
                break;
            case R.id.StudioCreateActivity_get_TypeElement:
                TaskStudioTypeElementCode mTaskStudioTypeElementCode = new TaskStudioTypeElementCode();
                // Requests the business options of type "studiobussiness" with the arguments 0 and
                // 1000. A failed reply sends nothing, so no dialog opens and the next tap retries.
                BaseHttpResponse<StudioTypeElementModule> mModuleData = mTaskStudioTypeElementCode.getParams("studiobussiness", 0, 1000);
                if (mModuleData.isOk()) {
                    Message message = obtainUiMessage();
                    message.what = R.id.StudioCreateActivity_get_TypeElement;
                    message.obj = mModuleData.getList();
                    sendUiMessage(message);
                }
                break;
        }
    }

    /**
     * 处理头像选择、裁剪及各选择页面的返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results from any picker are ignored, which leaves the current values
        // in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CODE_ALBUM: // 如果是直接从相册获取
                if (data != null) {
                    // The image picked from the album goes straight to the crop step.
                    startPhotoZoom(data.getData());
                }
                break;
            case CODE_CAMERA: // 如果是调用相机拍照时
                // The camera writes to a fixed temporary path, so this case does not need the
                // result intent. From Android 7 on the crop gets it through the app's FileProvider.
                startPhotoZoom(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(this, "com.ixbelor.shanshanpendi.fileProvider", new File(ModifyStudioLogoDialog.CAMERA_TEMP_PATH))
                        : Uri.parse("file://" + ModifyStudioLogoDialog.CAMERA_TEMP_PATH));
                break;
            case CODE_CROP_IMAGE: // 取得裁剪后的图片
                if (data != null) {
                    // The crop has already written its output to the fixed logo file, so only the
                    // upload needs starting.
                    sendEmptyBackgroundMessage(MSG_BACK_START_UPLOAD);
                }
                break;
            case CODE_DONE_AREA:
                provinceCode = data.getStringExtra("codeProvince");
                provinceName = data.getStringExtra("codeProvinceName");
                cityCode = data.getStringExtra("codeCity");
                cityName = data.getStringExtra("codeCityName");
                // A missing province or city clears the region. Otherwise the two names are joined
                // with two spaces, for example "ProvinceName  CityName".
                if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode)) {
                    region = "";
                    editRegion.setText("");
                } else {
                    region = provinceName + "  " + cityName;
                    editRegion.setText(region);
                }

                break;
            case CODE_DONE_HOSPITAL:
                // A chosen hospital also overwrites the province, city and region, replacing any
                // earlier area pick; the hospital id falls back to 0.
                hospitalId = data.getIntExtra("hospitalId", 0);
                hospitalName = data.getStringExtra("hospitalName");
                provinceCode = data.getStringExtra("provinceCode");
                cityCode = data.getStringExtra("cityCode");
                region = data.getStringExtra("region");
                editHospital.setText(hospitalName);
                editRegion.setText(region);
                break;
            case SELECT_TYPE_ELEMENT: {
                if (data != null) {
                    String typeCode = data.getStringExtra("typeCode");
                    //行业专业性质
                    if (typeCode.equals(GlobalEnum.TYPE_STUDIONATURE.getName())) {
                        studioNatureCode = data.getStringExtra("elementCode");
                        studioNatureDesc = data.getStringExtra("elementName");
                        studioNature.setText(studioNatureDesc);
                    }
                }
                break;
            }
        }
    }

    /**
     * 裁剪选中的照片作为工作室LOGO
     *
     * @param uri
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void startPhotoZoom(Uri uri) {
        // Asks a crop app for a square 150 by 150 image. Because return-data is false, the result
        // is written to the logo file instead of being returned in the intent, and the reply
        // arrives under CODE_CROP_IMAGE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the crop app read a content: address, such as the camera shot's.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.parse("file://" + FolderManager.STUDIO_LOGO_ICON));
        this.startActivityForResult(intent, CODE_CROP_IMAGE);
    }

    private AbsDialog alertDialog;
    /**
     * Builds the business-type chooser from the options and opens it as a new dialog each time;
     * alertDialog always refers to the latest one.
     */
    private void showAlertDialog(List<StudioTypeElementModule> list){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_show_studiotype, null);
        LinearLayout rlNext = (LinearLayout) contentView.findViewById(R.id.rl_next);
        MyRecordLayout layoutTypeMedical = (MyRecordLayout) contentView.findViewById(R.id.div_type_medical);
        MyRecordLayout layoutHealthCare = (MyRecordLayout) contentView.findViewById(R.id.div_healt_care);
        MyRecordLayout layoutTypeDiet = (MyRecordLayout) contentView.findViewById(R.id.div_type_diet);

        // Clears all three category grids so a rebuild never shows rows twice.
        layoutTypeMedical.removeAllViews();
        layoutHealthCare.removeAllViews();
        layoutTypeDiet.removeAllViews();
        LinearLayout.LayoutParams informationlayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each option goes into the grid for its parent category: "studio_medical",
        // "studio_healt_care" or "studio_diet". Options with no parent or another parent are
        // skipped.
        for(int i = 0;i < list.size();i++) {
            if (list.get(i).getParentelement() == null) {
                continue;
            }
            if (list.get(i).getParentelement().equals("studio_medical")) {
                final StudioTypeElementModule studioModule = list.get(i);
                View mRe = getLayoutInflater().inflate(R.layout.item_choose_studio_type, null);
                TextView tvTypeName = (TextView) mRe.findViewById(R.id.tv_type_name);
                ImageView imgBoxAdapter = (ImageView) mRe.findViewById(R.id.img_box_adapter);
                LinearLayout frame_box_adapter = (LinearLayout) mRe.findViewById(R.id.frame_box_adapter);
                imgBoxAdapter.setVisibility(View.GONE);
                tvTypeName.setText(studioModule.getElementname());
                // Each row's tap goes to onClick, and the tag carries the module that onClick
                // reads.
                frame_box_adapter.setOnClickListener(this);
                frame_box_adapter.setTag(studioModule);
                // Options already selected get a tick and a counter of 1, so the next tap
                // deselects them. Their parent is copied onto the selected entry, so entries
                // rebuilt in initData take part in the category check in onClick.
                for (int j = 0;j < getModuleList.size();j++) {
                    if (getModuleList.get(j).getElementcode().equals(studioModule.getElementcode())) {
                        imgBoxAdapter.setVisibility(View.VISIBLE);
                        studioModule.setChecked(1);
                        getModuleList.get(j).setParentelement(studioModule.getParentelement());
                    }
                }
                layoutTypeMedical.addView(mRe,informationlayoutParams);
            }
            if (list.get(i).getParentelement().equals("studio_healt_care")) {
                final StudioTypeElementModule studioModule = list.get(i);
                View mRe = getLayoutInflater().inflate(R.layout.item_choose_studio_type, null);
                TextView tvTypeName = (TextView) mRe.findViewById(R.id.tv_type_name);
                ImageView imgBoxAdapter = (ImageView) mRe.findViewById(R.id.img_box_adapter);
                LinearLayout frame_box_adapter = (LinearLayout) mRe.findViewById(R.id.frame_box_adapter);
                imgBoxAdapter.setVisibility(View.GONE);
                tvTypeName.setText(studioModule.getElementname());
                frame_box_adapter.setOnClickListener(this);
                frame_box_adapter.setTag(studioModule);
                for (int j = 0;j < getModuleList.size();j++) {
                    if (studioModule.getElementcode().equals(getModuleList.get(j).getElementcode())) {
                        imgBoxAdapter.setVisibility(View.VISIBLE);
                        studioModule.setChecked(1);
                        getModuleList.get(j).setParentelement(studioModule.getParentelement());
                    }
                }
                layoutHealthCare.addView(mRe,informationlayoutParams);
            }
            if (list.get(i).getParentelement().equals("studio_diet")) {
                final StudioTypeElementModule studioModule = list.get(i);
                View mRe = getLayoutInflater().inflate(R.layout.item_choose_studio_type, null);
                TextView tvTypeName = (TextView) mRe.findViewById(R.id.tv_type_name);
                ImageView imgBoxAdapter = (ImageView) mRe.findViewById(R.id.img_box_adapter);
                LinearLayout frame_box_adapter = (LinearLayout) mRe.findViewById(R.id.frame_box_adapter);
                imgBoxAdapter.setVisibility(View.GONE);
                tvTypeName.setText(studioModule.getElementname());
                frame_box_adapter.setOnClickListener(this);
                frame_box_adapter.setTag(studioModule);
                for (int j = 0;j < getModuleList.size();j++) {
                    if (getModuleList.get(j).getElementcode().equals(studioModule.getElementcode())) {
                        imgBoxAdapter.setVisibility(View.VISIBLE);
                        studioModule.setChecked(1);
                        getModuleList.get(j).setParentelement(studioModule.getParentelement());
                    }
                }
                layoutTypeDiet.addView(mRe,informationlayoutParams);
            }
        }
        rlNext.setOnClickListener(this);
        // The dialog's own content view is a fresh, empty inflation of the same layout. After show
        // the window content is replaced with the populated contentView, so the rows and listeners
        // built above are the ones on screen.
        alertDialog = new AbsDialog(this) {
            @Override
            protected View createContentView() {
                return getLayoutInflater().inflate(R.layout.item_show_studiotype, null);
            }
        };
        // The chooser spans the full screen width and wraps its content height.
        alertDialog.setWindowSize(getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog.show();
        alertDialog.getWindow().setContentView(contentView);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private RelativeLayout rlStudioNature, rlStudioBusiness, rlHospital;
    private TextView studioNature, editBusiness, editRegion, editHospital;
    private TextView tvApprovalMessage, tvRejectReason;
    private EditText editStudio, editStudioDesc;
    private ImageView studioLogo, ivReadProtect;
    private TextView tvReadProtect, tvProtocol;
    private Button btnNext;
    /**
     * The studio being edited; it is null until it is passed in, fetched or created by submit.
     */
    private StudioInfo studioInfo;


    //new在审批中不能修改
    private final String STATUS_NONE = "";
    /**
     * These record status values are matched against recordStatus in initStatus.
     */
    private final String STATUS_NEW = "new";
    private final String STATUS_REJECTED = "rejected";
    private final String STATUS_ACTIVE = "active";  //正常
    private String studioLogoUrl, studioName, studioNatureCode, studioNatureDesc;
    private String businessCode, businessName,choosetypename;
    /**
     * countryCode keeps its default "86" and is sent as the country id; the other fields are
     * filled by initData and the pickers.
     */
    private String countryCode = "86", studioDesc, provinceCode, provinceName,cityCode, cityName, hospitalName;
    /**
     * 0 means no hospital has been chosen.
     */
    private int hospitalId = 0;
    private String rejectReason, region,studioId;    //审核不通过的原因，
    /**
     * Empty by default, so initStatus changes nothing until a loaded studio supplies a status.
     */
    private String recordStatus = "";
    /**
     * Options fetched from the server and reused by later opens of the chooser.
     */
    private List<StudioTypeElementModule> moduleList;
    /**
     * The current business selection: at most five entries, all from one parent category.
     */
    private List<StudioTypeElementModule> getModuleList;

    /**
     * 页面请求码
     */
    public static final int CODE_ALBUM = 0x21;
    /**
     * Request codes for activity results; each value is distinct so onActivityResult can tell the
     * sources apart.
     */
    public static final int CODE_CAMERA = 0x22;
    private static final int CODE_CROP_IMAGE = 0x23;
    private static final int CODE_DONE_AREA = 0x24;
    private static final int CODE_DONE_HOSPITAL = 0x25;
    public static final int SELECT_TYPE_ELEMENT = 0x26;
    //Intent传值
    public static final String STUDIOINFO = "STUDIOINFO";
    /**
     * Codes for messages handled by handleUiMessage.
     */
    private static final int MSG_UI_UPLOAD_SUCCESS = 1;
    private static final int MSG_UI_UPLOAD_FAIL = 2;
    private static final int MSG_UI_LOAD_FAILED = 3;
    private static final int MSG_UI_LOAD_SUCCESS = 4;

}
