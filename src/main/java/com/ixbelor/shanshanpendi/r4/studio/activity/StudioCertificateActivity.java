/*
 * Collects verification details for a studio, either as an organisation (name, licence, person in
 * charge, identity number, registration region, address, dates and business scope) or as a person
 * (real name and identity number only). It picks between the two from the studio nature of the
 * StudioInfo passed under the STUDIOINFO extra. onCreate runs initView, initEvent and initData in
 * that order, so views are shaped and listeners attached before the form is filled and initStatus
 * locks or unlocks fields by record status. Form values live both in the views and in mirror
 * string fields; submit copies the views back, validates them, stores them in the StudioVerifyInfo
 * attached to the StudioInfo and hands that on to StudioCertificateLicense. The long-term checkbox
 * state is a string tag on ivLongTermCheck, kept in step with the expiry date text.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.StudioVerifyInfo;
import com.ixbelor.shanshanpendi.ui.activity.ActivityArea;
import com.ixbelor.framework.utils.StringUtil;
import com.widget.DatePick;

import java.text.SimpleDateFormat;

import roboguice.inject.InjectView;

/**
 * Serves as the click listener for every form row, the long-term toggle and the next button, and
 * onClick dispatches them by view id.
 */
public class StudioCertificateActivity extends BaseTitleFragmentActivity implements View.OnClickListener {
    @InjectView(R.id.tv_approval_message)
    TextView tvApprovalMessage;

    @InjectView(R.id.ll_organame)
    LinearLayout llOrganName;
    @InjectView(R.id.et_organame)
    EditText etOrganName;
    @InjectView(R.id.ll_licenseno)
    LinearLayout llLicenseNo;
    @InjectView(R.id.et_licenseno)
    EditText etLicenseNo;
    @InjectView(R.id.tv_licenseno_remark)
    TextView tvLicenseNoRemark;
    @InjectView(R.id.ll_chargename)
    LinearLayout llChargeName;
    @InjectView(R.id.tv_chargename_label)
    TextView tvChargeNameLabel;
    @InjectView(R.id.et_chargename)
    EditText etChargeName;
    @InjectView(R.id.ll_identityno)
    LinearLayout llIdentityNo;
    @InjectView(R.id.et_identityno)
    EditText etIdentityNo;

    @InjectView(R.id.ll_reg_region)
    LinearLayout llRegRegion;
    /**
     * A plain TextView, filled only from initData or from the area picker result, never typed
     * into.
     */
    @InjectView(R.id.et_regregion)
    TextView etRegRegion;
    @InjectView(R.id.ll_reg_address)
    LinearLayout llRegAddress;
    @InjectView(R.id.et_regaddress)
    EditText etRegAddress;
    @InjectView(R.id.ll_registedate)
    LinearLayout llRegisteDate;
    /**
     * Filled by the DatePick popup opened from its row, or by initData.
     */
    @InjectView(R.id.et_registedate)
    TextView etRegisteDate;
    /**
     * Shown and hidden together with llExpiryDate depending on studio nature.
     */
    @InjectView(R.id.ll_expirydate_content)
    LinearLayout llExpiryDateContent;
    @InjectView(R.id.ll_expirydate)
    LinearLayout llExpiryDate;
    @InjectView(R.id.et_expirydate)
    EditText etExpiryDate;
    @InjectView(R.id.ll_businessscope)
    LinearLayout llBusinessScope;
    @InjectView(R.id.et_businessscope)
    EditText etBusinessScope;

    /**
     * Tapping this row toggles the long-term state through checkLongTerm.
     */
    @InjectView(R.id.ll_longterm)
    LinearLayout llLongTerm;
    @InjectView(R.id.iv_longterm_check)
    ImageView ivLongTermCheck;

    @InjectView(R.id.btn_next)
    Button btnNext;

    /**
     * Request codes for startActivityForResult; onActivityResult acts only on CODE_DONE_AREA, the
     * code showRegionActivity uses.
     */
    public static final int CODE_ALBUM = 0x21;
    public static final int CODE_CAMERA = 0x22;
    private static final int CODE_CROP_IMAGE = 0x23;
    private static final int CODE_DONE_AREA = 0x24; //完成地区
    private static final int CODE_DONE_HOSPITAL = 0x25; //完成选择医院

    /**
     * 协作者注册信息状态值
     */
    private final String STATUS_NONE = "";
    /**
     * Compared against StudioInfo.getRecordstatus in initStatus to decide whether the form is
     * locked or editable.
     */
    private final String STATUS_NEW = "new";
    private final String STATUS_REJECTED = "rejected";
    private final String STATUS_ACTIVE = "active";
    /**
     * Stays empty when no StudioInfo was passed, and initStatus then leaves every field as the
     * layout defines it.
     */
    private String recordStatus = STATUS_NONE;

    private StudioInfo studioInfo;
    private String studioId;
    /**
     * Null until initData finds verify info on the StudioInfo, or until submit creates one and
     * attaches it.
     */
    private StudioVerifyInfo studioVerifyInfo;

    /**
     * Mirror copies of the form, loaded by initData and overwritten from the views by submit
     * before validation.
     */
    private String organName;
    private String licenseno;
    private String chargename;
    private String identityno;
    /**
     * Nothing in this class reassigns it, so it always goes into StudioVerifyInfo as "86".
     */
    private String countryCode = "86";
    /**
     * Taken first from StudioInfo, then from its verify info, and replaced whenever the area
     * picker returns OK.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String region;
    private String address;
    private String registedate;
    private String expirydate;
    private String businessScope;

    private String rejectReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        // Resizes the window above the soft keyboard so the lower fields and the next button stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_certificate_studio);
        setCommonTitle(R.string.tle_certificate_organ);
        // When the extra is missing, the layout keeps its default visibility and the default
        // organisation title set above.
        studioInfo = (StudioInfo) getIntent().getSerializableExtra("STUDIOINFO");
        if (studioInfo != null) {
            // Any nature other than the organisation name, including an empty one, takes the
            // person branch.
            if (studioInfo.getStudionature().equals(GlobalEnum.STUDIO_NATURE_ORGAN.getName().toString())) {
                setCommonTitle(R.string.tle_certificate_organ);
                tvApprovalMessage.setText(getString(R.string.lab_organ_certificate));
                llOrganName.setVisibility(View.VISIBLE);
                llLicenseNo.setVisibility(View.VISIBLE);
                tvLicenseNoRemark.setVisibility(View.VISIBLE);
                tvChargeNameLabel.setText(getString(R.string.lab_chargename));
                etChargeName.setHint(R.string.lab_alert_chargename);

                llRegRegion.setVisibility(View.VISIBLE);
                llRegAddress.setVisibility(View.VISIBLE);
                llRegisteDate.setVisibility(View.VISIBLE);
                llExpiryDateContent.setVisibility(View.VISIBLE);
                llExpiryDate.setVisibility(View.VISIBLE);
                llBusinessScope.setVisibility(View.VISIBLE);
            } else {
                setCommonTitle(R.string.tle_realname_person);
                tvApprovalMessage.setText(getString(R.string.lab_person_certificate));
                // The person form needs only name and identity number, so every organisation-only
                // row is hidden.
                llOrganName.setVisibility(View.GONE);
                llLicenseNo.setVisibility(View.GONE);
                tvLicenseNoRemark.setVisibility(View.GONE);
                // The charge-name field doubles as the real-name field for a person.
                tvChargeNameLabel.setText(getString(R.string.lab_realname));
                etChargeName.setHint(R.string.alt_real_name);

                llRegRegion.setVisibility(View.GONE);
                llRegAddress.setVisibility(View.GONE);
                llRegisteDate.setVisibility(View.GONE);
                llExpiryDateContent.setVisibility(View.GONE);
                llExpiryDate.setVisibility(View.GONE);
                llBusinessScope.setVisibility(View.GONE);
            }
        }
    }

    private void initEvent() {
        //选中编辑框
        llOrganName.setOnClickListener(this);
        llLicenseNo.setOnClickListener(this);
        llChargeName.setOnClickListener(this);
        llIdentityNo.setOnClickListener(this);
        llRegRegion.setOnClickListener(this);
        llRegAddress.setOnClickListener(this);
        llRegisteDate.setOnClickListener(this);
        llExpiryDate.setOnClickListener(this);
        llBusinessScope.setOnClickListener(this);

        //失效时间为空时勾选长期有效
        etExpiryDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Tag "1" means long-term (blank expiry), "0" means an expiry date is set;
                // checkLongTerm reads the parity of this number, so any text change resets the
                // toggle to a known state.
                ivLongTermCheck.setTag(ivLongTermCheck.getId(), StringUtil.isBlank(editable.toString()) ? "1" : "0");
                ivLongTermCheck.setImageResource(StringUtil.isBlank(editable.toString()) ? R.mipmap.ic_check_checked : R.mipmap.ic_check_normal);
            }
        });
        llLongTerm.setOnClickListener(this);

        btnNext.setOnClickListener(this);
    }

    private void initData() {
        // Without a StudioInfo nothing is filled, and initStatus still runs but does nothing
        // because the status is empty.
        if (null != studioInfo) {
            studioId = studioInfo.getStudioId();
            organName = studioInfo.getHospitalName();
            provinceCode = studioInfo.getProvinceid();
            cityCode = studioInfo.getCityid();
            region = studioInfo.getRegion();
            rejectReason = studioInfo.getRejectreason();
            recordStatus = studioInfo.getRecordstatus();
            // Verify info, when present, overrides the organisation name, region codes and region
            // text taken from StudioInfo just above.
            if (null != studioInfo.getStudioVerifyInfo()) {
                studioVerifyInfo = studioInfo.getStudioVerifyInfo();
                organName = studioVerifyInfo.getOrganname();
                licenseno = studioVerifyInfo.getLicenseno();
                chargename = studioVerifyInfo.getChargename();
                identityno = studioVerifyInfo.getIdentityno();
                provinceCode = studioVerifyInfo.getProvinceid();
                cityCode = studioVerifyInfo.getCityid();
                region = studioVerifyInfo.getRegion();
                address = studioVerifyInfo.getAddress();
                registedate = studioVerifyInfo.getRegistedate();
                expirydate = studioVerifyInfo.getExpirydate();
                businessScope = studioInfo.getStudioVerifyInfo().getBusinessscope();
            }
            //将日期格式转化为yyyy-MM-dd,并显示格式化的日期
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            if (!StringUtil.isBlank(registedate)) {
                try {
                    // Parsing reads a leading date and ignores trailing text, so "2019-03-08
                    // 00:00:00" becomes "2019-03-08"; if parsing fails the original string is kept
                    // as is.
                    registedate = simpleDateFormat.format(simpleDateFormat.parse(registedate));
                } catch (Exception e) {
                }
            }
            if (!StringUtil.isBlank(expirydate)) {
                try {
                    expirydate = simpleDateFormat.format(simpleDateFormat.parse(expirydate));
                } catch (Exception e) {
                }
            }
            etOrganName.setText(organName);
            etLicenseNo.setText(licenseno);
            etChargeName.setText(chargename);
            etIdentityNo.setText(identityno);

            etRegRegion.setText(region);
            etRegAddress.setText(address);
            etRegisteDate.setText(registedate);
            // Setting this text fires the expiry TextWatcher, which already updates the long-term
            // tag and icon.
            etExpiryDate.setText(expirydate);
            // Sets the same tag and icon again directly from the loaded expiry value.
            ivLongTermCheck.setTag(ivLongTermCheck.getId(), StringUtil.isBlank(expirydate) ? "1" : "0");
            ivLongTermCheck.setImageResource(StringUtil.isBlank(expirydate) ? R.mipmap.ic_check_checked : R.mipmap.ic_check_normal);
            etBusinessScope.setText(businessScope);
        }
        initStatus();
    }

    private void initStatus() {
        // TextUtils.isEmpty also covers null, which keeps switch from being reached with a null
        // string.
        if (!TextUtils.isEmpty(recordStatus)) {
            switch (recordStatus) {
                case STATUS_NONE:
                    if (studioInfo.getStudionature().equals(GlobalEnum.STUDIO_NATURE_ORGAN.getName().toString())) {
                        tvApprovalMessage.setText(R.string.lab_organ_certificate);
                    } else {
                        tvApprovalMessage.setText(R.string.lab_person_certificate);
                    }
                    btnNext.setVisibility(View.VISIBLE);
                case STATUS_NEW:
                    //状态为（无、New）时显示待审核，View不可编辑
                    tvApprovalMessage.setText(R.string.lab_pending_approval);
                    // Disables both the edit texts and the clickable rows, so taps can no longer
                    // open the region screen or the date pickers.
                    etOrganName.setEnabled(false);
                    etLicenseNo.setEnabled(false);
                    etChargeName.setEnabled(false);
                    etIdentityNo.setEnabled(false);
                    llRegRegion.setEnabled(false);
                    etRegAddress.setEnabled(false);
                    llRegisteDate.setEnabled(false);
                    llExpiryDate.setEnabled(false);
                    etBusinessScope.setEnabled(false);
                    break;
                // A rejected record reopens every field, including the picker rows, so the user
                // can correct and resubmit.
                case STATUS_REJECTED:
                    if (studioInfo.getStudionature().equals(GlobalEnum.STUDIO_NATURE_ORGAN.getName().toString())) {
                        tvApprovalMessage.setText(R.string.lab_organ_certificate);
                    } else {
                        tvApprovalMessage.setText(R.string.lab_person_certificate);
                    }
                    etOrganName.setEnabled(true);
                    etLicenseNo.setEnabled(true);
                    etChargeName.setEnabled(true);
                    etIdentityNo.setEnabled(true);
                    llRegRegion.setEnabled(true);
                    etRegAddress.setEnabled(true);
                    llRegisteDate.setEnabled(true);
                    llExpiryDate.setEnabled(true);
                    etBusinessScope.setEnabled(true);
                    break;
                // Any other status, such as active, leaves the enabled state untouched.
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_organame:
                // Tapping anywhere in a row moves input focus into its edit text; requestFocus has
                // no effect on a disabled field.
                etOrganName.setFocusable(true);
                etOrganName.requestFocus();
                break;
            case R.id.ll_licenseno:
                etLicenseNo.setFocusable(true);
                etLicenseNo.requestFocus();
                break;
            case R.id.ll_chargename:
                etChargeName.setFocusable(true);
                etChargeName.requestFocus();
                break;
            case R.id.ll_identityno:
                etIdentityNo.setFocusable(true);
                etIdentityNo.requestFocus();
                break;
            // The region is never typed; it comes back through onActivityResult.
            case R.id.ll_reg_region:
                showRegionActivity();
                break;
            case R.id.ll_reg_address:
                etRegAddress.setFocusable(true);
                etRegAddress.requestFocus();
                break;
            case R.id.ll_registedate:
                // Date rows open a picker that writes straight into the given TextView, which for
                // the expiry field fires its TextWatcher.
                showDatePick(etRegisteDate);
                break;
            case R.id.ll_expirydate:
                showDatePick(etExpiryDate);
                break;
            case R.id.ll_businessscope:
                etBusinessScope.setFocusable(true);
                etBusinessScope.requestFocus();
                break;
            case R.id.ll_longterm:
                checkLongTerm();
                break;
            case R.id.btn_next:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the DatePick popup anchored to tv_picker, passing 50 as the future-year setting, and
     * posts a background message with R.id.Activity_Date_Pick from the callback.
     */
    private void showDatePick(final TextView tv_picker) {
        DatePick pickerPopWin = new DatePick(StudioCertificateActivity.this);
        pickerPopWin.setFutureYear(50);
        pickerPopWin.showPopwindow(tv_picker, new Runnable() {
            @Override
            public void run() {
                sendEmptyBackgroundMessage(R.id.Activity_Date_Pick);
            }
        });
    }

    private void showRegionActivity() {
        // The result is delivered to onActivityResult under CODE_DONE_AREA.
        startActivityForResult(new Intent(StudioCertificateActivity.this, ActivityArea.class), CODE_DONE_AREA);
    }

    //选择长期有效
    private void checkLongTerm() {
        // Adds one to the stored tag and uses parity: tag "1" (checked) gives 2, even, so the box
        // unchecks; tag "0" or no tag gives 1, odd, so it checks.
        Integer flag = 0;
        if (null != ivLongTermCheck.getTag(ivLongTermCheck.getId())) {
            flag = Integer.parseInt(ivLongTermCheck.getTag(ivLongTermCheck.getId()).toString()) + 1;
        } else {
            flag += 1;
        }
        if (flag % 2 == 1) {
            //失效时间置空
            expirydate = "";
            // Clearing the text fires the TextWatcher, which sets the tag to "1"; the final setTag
            // below then stores the flag computed here.
            etExpiryDate.setText(expirydate);
            ivLongTermCheck.setImageResource(R.mipmap.ic_check_checked);
        } else {
            // Unchecking does not restore any earlier expiry date, so the field stays empty until
            // a date is picked.
            ivLongTermCheck.setImageResource(R.mipmap.ic_check_normal);
        }
        ivLongTermCheck.setTag(ivLongTermCheck.getId(), String.valueOf(flag));
    }

    @Override
    public void handleUiMessage(Message message) {
        switch (message.what) {
        }
    }

    private void submit() {
        // Re-reads every view so edits made since initData are validated and saved.
        organName = etOrganName.getText().toString();
        licenseno = etLicenseNo.getText().toString();
        chargename = etChargeName.getText().toString();
        identityno = etIdentityNo.getText().toString();
        address = etRegAddress.getText().toString();
        registedate = etRegisteDate.getText().toString();
        expirydate = etExpiryDate.getText().toString();
        businessScope = etBusinessScope.getText().toString();

        // Organisation checks run in form order, so the first empty required field is the only one
        // reported; the expiry date and business scope are not required.
        if (studioInfo.getStudionature().equals(GlobalEnum.STUDIO_NATURE_ORGAN.getName().toString())) {
            if (TextUtils.isEmpty(organName)) {
                showToast(R.string.lab_alert_organname);
                return;
            } else if (TextUtils.isEmpty(licenseno)) {
                showToast(R.string.lab_alert_licenseno);
                return;
            }

            if (TextUtils.isEmpty(chargename)) {
                showToast(R.string.lab_alert_chargename);
                return;
            } else if (TextUtils.isEmpty(identityno)) {
                showToast(R.string.alt_identityNo);
                return;
            }

            if (TextUtils.isEmpty(identityno)) {
                showToast(R.string.alt_identityNo);
                return;
            } else if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(cityCode)) {
                showToast(R.string.lab_alert_regregion);
                return;
            } else if (TextUtils.isEmpty(address)) {
                showToast(R.string.lab_alert_regaddress);
                return;
            } else if (TextUtils.isEmpty(registedate)) {
                showToast(R.string.lab_alert_registedate);
                return;
            }
        } else {
            // A person only needs the real name and identity number.
            if (TextUtils.isEmpty(chargename)) {
                showToast(R.string.alt_real_name);
                return;
            } else if (TextUtils.isEmpty(identityno)) {
                showToast(R.string.alt_identityNo);
                return;
            }
        }


        Integer flag = 0;
        if (null != ivLongTermCheck.getTag(ivLongTermCheck.getId())) {
            flag = Integer.parseInt(ivLongTermCheck.getTag(ivLongTermCheck.getId()).toString());
        }
        // Creates the verify info on first submit and attaches it, so the StudioInfo passed on
        // carries the form.
        if (null == studioVerifyInfo) {
            studioVerifyInfo = new StudioVerifyInfo();
            studioInfo.setStudioVerifyInfo(studioVerifyInfo);
        }
        studioVerifyInfo.setOrganname(organName);
        studioVerifyInfo.setLicenseno(licenseno);
        studioVerifyInfo.setChargename(chargename);
        studioVerifyInfo.setIdentityno(identityno);
        // Codes and region text come from the mirror fields set by initData or the area picker,
        // not from the views.
        studioVerifyInfo.setCountryid(countryCode);
        studioVerifyInfo.setProvinceid(provinceCode);
        studioVerifyInfo.setRegion(region);
        studioVerifyInfo.setCityid(cityCode);
        studioVerifyInfo.setAddress(address);
        studioVerifyInfo.setRegistedate(registedate);
        studioVerifyInfo.setExpirydate(expirydate);
        studioVerifyInfo.setBusinessscope(businessScope);

        // Passes the updated StudioInfo to the next step and finishes so this screen is not kept
        // in the back stack.
        Intent intent = new Intent(StudioCertificateActivity.this, StudioCertificateLicense.class);
        intent.putExtra("STUDIOINFO", studioInfo);
        startActivity(intent);
        finish();
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        switch (message.what) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker leaves the current region and codes as they were.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == CODE_DONE_AREA) {
            provinceCode = data.getStringExtra("codeProvince");
            provinceName = data.getStringExtra("codeProvinceName");
            cityCode = data.getStringExtra("codeCity");
            cityName = data.getStringExtra("codeCityName");
            if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode)) {
                // Joins the names with two spaces, for example provinceName "A" and cityName "B"
                // give "A  B".
                region = provinceName + "  " + cityName;
                etRegRegion.setText(region);
            } else {
                // A result missing either code clears the region, and submit's region check then
                // stops an organisation submission.
                region = "";
                etRegRegion.setText("");
            }
        }
    }

    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();
        // Going back reopens StudioCreateActivity with the StudioInfo; values typed on this screen
        // reach it only if submit had already stored them.
        Intent intent = new Intent(StudioCertificateActivity.this, StudioCreateActivity.class);
        intent.putExtra("STUDIOINFO", studioInfo);
        startActivity(intent);
        finish();
    }
}
