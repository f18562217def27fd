/*
 * Lets the user apply for a studio shop by supplying a logo, a name and an introduction, or shows
 * the state of an existing application. The shop module comes from the application object.
 * initData fills the form from it and, depending on its record status, either locks the form with
 * a status text or shows the rejection reason and keeps it editable. Submitting validates the
 * inputs and sends a background message, where TaskApplyShop posts the application. Success is
 * then reflected on the UI thread by locking the form. The logo path comes from the stored module
 * or from the base class's photo selection callback.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.transition.Fade;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.StudioShopModule;
import com.ixbelor.shanshanpendi.protocol.r3.TaskApplyShop;

import roboguice.inject.InjectView;

public class ActivityApplyShop extends BaseTitleFragmentActivity implements View.OnClickListener {


    /**
     * 优店logo
     */
    @InjectView(R.id.img_logo)
    ImageView img_logo;

    /**
     * logo图片选择标志
     */
    @InjectView(R.id.txt_img_mark)
    TextView txt_img_mark;

    /**
     * 优店名称
     */
    @InjectView(R.id.et_name)
    EditText et_name;


    /**
     * 优店介绍
     */
    @InjectView(R.id.et_resume)
    EditText et_resume;

    /**
     * 优店申请状态
     */
    @InjectView(R.id.txt_status)
    TextView txt_status;


    /**
     * 提交申请
     */
    @InjectView(R.id.btn_submit)
    Button btn_submit;


    //选择的优店Logo
    String logoPath = null;

    /**
     * 优店对象
     */
    StudioShopModule studioShopModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_shop);

        // The fade is built on KitKat and above but only applied as the enter transition on
        // Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //允许使用transitions
            Fade fade = new Fade();
            fade.setDuration(1000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setEnterTransition(fade);
            }
        }

        studioShopModule = VallaLixApplication.getInstance().getStudioShopModule();
        initView();
        initEvent();
        initData();
    }


    void initView() {
        setCommonTitle("免费开优店");
    }

    void initEvent() {
        btn_submit.setOnClickListener(this);
        img_logo.setOnClickListener(this);
    }

    void initData() {
        // A null module means no earlier application exists, so the form stays empty and keeps the
        // layout's default state.
        if (null != studioShopModule) {
            // Lower-casing lets "NEW" and "new" both match the checks below.
            String status = studioShopModule.getRecordstatus().toLowerCase();

            et_name.setText(studioShopModule.getShopname());
            et_resume.setText(studioShopModule.getResume());
            logoPath = studioShopModule.getLogo();

            BaseGlide.image(ActivityApplyShop.this, img_logo, studioShopModule.getLogo());

            txt_img_mark.setVisibility(View.GONE);

            // These three statuses show their message, hide submit and disable every input, so the
            // application cannot be edited.
            if (status.equals("new") || status.equals("frozen") || status.equals("inactive")) {

                if (status.equals("new")) {
                    txt_status.setText(R.string.r3_desc_1);
                } else if (status.equals("frozen")) {
                    txt_status.setText(R.string.r3_desc_2);
                } else if (status.equals("inactive")) {
                    txt_status.setText(R.string.r3_desc_3);
                }

                txt_status.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);

                img_logo.setEnabled(false);
                et_resume.setEnabled(false);
                et_name.setEnabled(false);

            } else if (status.equals("rejected")) {
                txt_status.setText(studioShopModule.getRejecttreason());

                txt_status.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.VISIBLE);

                img_logo.setEnabled(true);
                et_resume.setEnabled(true);
                et_name.setEnabled(true);

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The checks run in the order logo, name, introduction, and only the first missing
                // item is toasted.
                if (null == logoPath || logoPath.isEmpty()) {
                    showToast("未上传优店LOGO");
                } else if (et_name.getText().toString().isEmpty()) {
                    showToast("请输入优店名称");
                } else if (et_resume.getText().toString().isEmpty()) {
                    showToast("请输入优店介绍");
                } else {
                    // The network call is deferred to the background handler and is never made on
                    // the UI thread.
                    sendEmptyBackgroundMessage(R.id.ActivityApplyShop_do_apply);
                }

                break;
            case R.id.img_logo:
                showPhotoMenu();
                break;
        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == R.id.ActivityApplyShop_do_apply) {
            showProcessDialog();
            TaskApplyShop taskApplyShop = new TaskApplyShop();
            boolean ok = taskApplyShop.
                    doapply(et_name.getText().toString(),
                            et_resume.getText().toString(),
                            logoPath,
                            null == studioShopModule ? null : studioShopModule.getShopid());
            // On failure no UI message is sent, so the form stays editable and can be submitted
            // again.
            if (ok) {
                sendEmptyUiMessage(msg.what);
            }
            dismissProcessDialog();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if (msg.what == R.id.ActivityApplyShop_do_apply) {

            // Locks the form as in the pending statuses. The status text itself is not changed
            // here.
            txt_status.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.GONE);

            img_logo.setEnabled(false);
            et_resume.setEnabled(false);
            et_name.setEnabled(false);
        }
    }


    @Override
    protected void doneUiPhotoSelectSuccess(String path) {
        super.doneUiPhotoSelectSuccess(path);

        // Replaces any logo path taken from the stored module with the newly selected one.
        logoPath = path;
        BaseGlide.image(ActivityApplyShop.this, img_logo, path);
    }
}
