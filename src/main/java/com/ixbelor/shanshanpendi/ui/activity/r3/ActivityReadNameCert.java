/*
 * Shows and submits the user's real-name certification: a name, an ID number and two ID photos.
 * onCreate posts a getstatus message; the background handler fetches the status into
 * userCertModule and forwards the same id to handleUiMessage, which runs initData to fill the form
 * and pick the approved, pending or default layout. Tapping either photo slot opens
 * ActivityReadNameCertPicShow, and its result updates img_path1 or img_path2. Submitting checks
 * the fields in onClick, posts a submit message whose background handler sends the form, and on
 * success triggers a fresh status fetch.
 */
package com.ixbelor.shanshanpendi.ui.activity.r3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserCertModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.r3.TaskUserCert;
import com.ixbelor.shanshanpendi.utils.AppUtil;

import roboguice.inject.InjectView;

public class ActivityReadNameCert extends BaseTitleFragmentActivity implements View.OnClickListener {
    /**
     * Both photo slots use this one request code; onActivityResult tells them apart by the
     * returned rightSide extra.
     */
    private static final int REQUEST_SHOW_BIG =9000 ;
    @InjectView(R.id.img_1) ImageView img_1;
    @InjectView(R.id.img_2) ImageView img_2;

    @InjectView(R.id.txt_submit) TextView txt_submit;
    @InjectView(R.id.div_agree) LinearLayout div_agree;
    @InjectView(R.id.div_reject) LinearLayout div_reject;
    @InjectView(R.id.div_submit) LinearLayout div_submit;
    @InjectView(R.id.txt_reject) TextView txt_reject;

    @InjectView(R.id.et_idno) EditText et_idno;
    @InjectView(R.id.et_name) EditText et_name;

    @InjectView(R.id.img_add1) ImageView img_add1;
    @InjectView(R.id.img_add2) ImageView img_add2;

    int width = AppUtil.getDeviceWidthDP(VallaLixApplication.getInstance().getApplicationContext());
    /**
     * Integer division runs before the multiply, so the width is rounded down to a multiple of 16
     * first: a width of 360 gives 360/16 = 22, then 22*9 = 198.
     */
    int height = width/16*9;
    /**
     * Server paths of the first and second ID photos. They are filled from the fetched status or
     * from the viewer's result, and submit refuses to run while either is null or empty.
     */
    String img_path1;
    String img_path2;

    UserCertModule userCertModule;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_name_cert);
        initView();
        initEvent();
        sendEmptyBackgroundMessage(R.id.ActivityReadNameCert_getstatus);
    }

    /**
     * Does nothing while userCertModule is null, which happens when no status fetch has succeeded
     * yet. Otherwise the stored name, ID number and images fill the form.
     */
    void initData(){
        if ( userCertModule!=null ){
            String isrealnamecert = userCertModule.getIsrealnamecert();
            String realnamereject = userCertModule.getRealnamereject();

            et_idno.setText(userCertModule.getIdentityno());
            et_name.setText(userCertModule.getRealname());

            String[] images = userCertModule.getImages();
            // The first image goes to slot one and the second to slot two. Extra images are
            // ignored, and with only one image the second path keeps its current value.
            if (images!=null && images.length>0){
                img_path1 = userCertModule.getImages()[0];
                BaseGlide.image(this,img_1,userCertModule.getImages()[0],R.mipmap.u8539);
                if (images.length>1) {
                    BaseGlide.image(this,img_2,userCertModule.getImages()[1],R.mipmap.u8551);
                    img_path2 = userCertModule.getImages()[1];
                }
            }

            // "y" in any case means approved. The form is locked, the submit area hidden, and the
            // cached user info marked "Y" so other screens see the new state.
            if ( isrealnamecert!=null && !isrealnamecert.isEmpty() && isrealnamecert.toLowerCase().equals("y")){
                div_agree.setVisibility(View.VISIBLE);
                div_submit.setVisibility(View.GONE);
                et_idno.setEnabled(false);
                et_name.setEnabled(false);
                img_add2.setEnabled(false);
                img_add1.setEnabled(false);
                UserManager.getUserInfo().setIsrealnamecert("Y");
            }else if ( isrealnamecert!=null && !isrealnamecert.isEmpty() && isrealnamecert.toLowerCase().equals("p")){
                div_reject.setVisibility(View.VISIBLE);
                txt_reject.setText("资料正在审核，请耐心等待\n如有更改请继续编辑并提交");
                // A non-empty reject reason from the server replaces the default pending notice.
                if (realnamereject!=null && !realnamereject.isEmpty()) {
                    div_reject.setVisibility(View.VISIBLE);
                    txt_reject.setText(realnamereject);
                }
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        if (mHeadDialog!=null){
            mHeadDialog.isUseZoom = false;
        }
        super.handleBackgroundMessage(msg);
        switch (msg.what){
            case R.id.ActivityReadNameCert_getstatus:{
                showProcessDialog();
                // When the response is not ok, userCertModule keeps its earlier value. The UI
                // message is still sent, so the progress dialog is dismissed either way.
                BaseHttpResponse response = new TaskUserCert().getStatus();
                if (response.isOk()){
                    userCertModule = (UserCertModule) response.getObject();
                }
                sendEmptyUiMessage(msg.what);
            }break;
            case R.id.ActivityReadNameCert_submit:{
                showProcessDialog();
                TaskUserCert task = new TaskUserCert();
                UserCertModule module = new UserCertModule();
                module.setIdentityno(et_idno.getText().toString());
                module.setRealname(et_name.getText().toString());
                // Both paths are joined with a comma. The checks in onClick ensure neither is null
                // or empty when this message is posted.
                module.setImgs(String.format("%s,%s",img_path1,img_path2));
                boolean response = task.submit(module);
                Message ui = obtainBackgroundMessage();
                ui.what = msg.what;
                // arg1 set to 1 marks success for handleUiMessage; any other value is treated as
                // failure and shows nothing.
                if (response){
                    ui.arg1 = 1;
                }
                sendUiMessage(ui);
            }break;
        }
    }


    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what){
            case R.id.ActivityReadNameCert_getstatus:{
                dismissProcessDialog();
                initData();
            }break;
            case R.id.ActivityReadNameCert_submit:{
                dismissProcessDialog();
                if ( msg.arg1 ==1 ){
                    showToast("操作成功");
                    // Fetching the status again after a successful submit lets initData switch the
                    // layout to the pending or approved state reported by the server.
                    sendEmptyBackgroundMessage(R.id.ActivityReadNameCert_getstatus);
                }
            }break;
        }
    }

    void initView() {
        setCommonTitle("实名认证");
    }

    void initEvent() {
        findViewById(R.id.div_add1).setOnClickListener(this);
        findViewById(R.id.div_add2).setOnClickListener(this);
        img_add1.setOnClickListener(this);
        img_add2.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch ( view.getId()){
            case R.id.img_add1:
            // The plus icon and the thumbnail both open the viewer for the same slot. rightSide
            // true marks slot one, so the result can be routed back to img_path1.
            case R.id.img_1:{
                Intent intent = new Intent(ActivityReadNameCert.this,ActivityReadNameCertPicShow.class);
                intent.putExtra("strImgPath",img_path1);
                intent.putExtra("rightSide",true);
                startActivityForResult(intent,REQUEST_SHOW_BIG);
            }break;
            case R.id.img_add2:
            case R.id.img_2:{
                Intent intent = new Intent(ActivityReadNameCert.this,ActivityReadNameCertPicShow.class);
                intent.putExtra("strImgPath",img_path2);
                intent.putExtra("rightSide",false);
                startActivityForResult(intent,REQUEST_SHOW_BIG);
            }break;
            case R.id.txt_submit:{
                // The checks run in order and stop at the first failure, so only one toast is
                // shown: name, then ID number, then the first photo, then the second.
                if (et_name.getText().toString().isEmpty()){
                    showToast("请输入身份证姓名");
                    return;
                }
                if (et_idno.getText().toString().isEmpty()){
                    showToast("请输入身份证号码");
                    return;
                }
                if (img_path1==null || img_path1.isEmpty()){
                    showToast("请上传身份证正面照");
                    return;
                }
                if (img_path2==null || img_path2.isEmpty()){
                    showToast("请上传身份证反面照");
                    return;
                }
                sendEmptyBackgroundMessage(R.id.ActivityReadNameCert_submit);
            }break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled viewer returns early, before any use of data, which may be null in that
        // case.
        if (resultCode != RESULT_OK) {
            return;
        }
        if ( requestCode == REQUEST_SHOW_BIG ){
            String strImgPath = data.getStringExtra("strImgPath");
            // A missing rightSide extra defaults to true, so the result lands in slot one.
            boolean rightSide = data.getBooleanExtra("rightSide", true);
            if (rightSide){
                img_path1 = strImgPath;
                BaseGlide.image(this,img_1,AppUtil.changeUrl(strImgPath));
            }else {
                img_path2 = strImgPath;
                BaseGlide.image(this,img_2,AppUtil.changeUrl(strImgPath));
            }
        }
    }
}
