/*
 * Shows the app version and three rows: check for updates, contact us and user agreement. A
 * check-update click posts MSG_BACK_UPDATE to handleBackgroundMessage, which runs a blocking
 * UpdateAppTask request and posts the result to handleUiMessage. handleUiMessage then hands a new
 * version to VersionUpdater or shows a "no new version" toast. A Global_get_share_qrcode message
 * takes the same path: it fetches the "share_qrcode" system parameter and loads it into the QR
 * image with Glide. The contact and agreement rows open RegistProtocalActivity directly.
 */
package com.ixbelor.shanshanpendi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.core.VersionUpdater;
import com.ixbelor.shanshanpendi.entity.r4.SystemParamModule;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.UpdateAppTask;
import com.ixbelor.shanshanpendi.protocol.r4.TaskSystemCode;
import com.ixbelor.shanshanpendi.utils.AppUtil;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

    /**
     * Small what-codes for the update flow; the QR branch uses a generated resource id as its what
     * value instead, and resource ids are large ints that do not clash with 1, 2 or 17.
     */
    private static final int MSG_UI_UPDATE_SUCCEED = 1;
    private static final int MSG_UI_UPDATE_FAILED = 2;
    private static final int MSG_BACK_UPDATE = 17;


//    ===============================================
//          View
//    ===============================================

    private LinearLayout mCheckUpdateLinearLayout;    //检查更新
    private LinearLayout mContactLinearLayout;     //联系我们
    private LinearLayout mProtocolLinearLayout;     //用户协议
    private ImageView mAppQrcodeImageView; //二维码
    private TextView mVersionCodeTextView; //版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        // The layout must be inflated before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.activity_about);
        setCommonTitle("关于");

        mCheckUpdateLinearLayout = (LinearLayout) findViewById(R.id.layout_check_update);
        mContactLinearLayout = (LinearLayout) findViewById(R.id.layout_contact);
        mProtocolLinearLayout = (LinearLayout) findViewById(R.id.layout_protocol);
        mAppQrcodeImageView = (ImageView) findViewById(R.id.iv_app_qrcode);
        mVersionCodeTextView = (TextView) findViewById(R.id.tv_version_code);
        //设置当前版本号
        mVersionCodeTextView.setText(AppUtil.getVersionName(this));
    }

    private void initEvent() {
        mCheckUpdateLinearLayout.setOnClickListener(this);
        mContactLinearLayout.setOnClickListener(this);
        mProtocolLinearLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Built for every click but only filled and started by the contact and agreement branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_check_update:
                // The request itself runs in handleBackgroundMessage; this click only queues it.
                sendEmptyBackgroundMessage(MSG_BACK_UPDATE);
                break;
            case R.id.layout_contact:
                //联系我们
                intent.putExtra("title", (((TextView)v.findViewWithTag("text")).getText()));
                // Both rows open the same activity; the only extra that differs is type ("1" for
                // contact, "2" for agreement). The title is the text of the row's child TextView
                // tagged "text".
                intent.setClass(this, RegistProtocalActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.layout_protocol:
                //用户协议
                intent.putExtra("title", (((TextView)v.findViewWithTag("text")).getText()));
                intent.setClass(this, RegistProtocalActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case R.id.Global_get_share_qrcode:
                // The background branch always puts a SystemParamModule here, using a placeholder
                // with an empty value when the fetch fails; Glide shows the bundled img_app_qrcode
                // when the load fails.
                SystemParamModule module = (SystemParamModule) msg.obj;
                //显示二维码
                Glide.with(this).load(module.getParamvalue())
                        .error(R.mipmap.img_app_qrcode).into(mAppQrcodeImageView);
                break;

            case MSG_UI_UPDATE_SUCCEED:
                if (msg.obj != null) {
                    UpdateAppTask.UpdateAppTaskRespone response = (UpdateAppTask.UpdateAppTaskRespone) msg.obj;
                    // isup() decides the outcome: true passes name, description and link to
                    // VersionUpdater, and false only shows a toast.
                    if (response.isup()) {
                        VersionUpdater.getInstance(this).checkVersion(response.isup(),
                                response.getVname(), response.getVdesc(), response.getVlink());
                    } else {
                        showToast("无新版本");
                    }
                }
                break;
            // A failed check only falls through to the shared dialog dismissal below.
            case MSG_UI_UPDATE_FAILED:

                break;
        }
        // Runs after every UI message, so the progress dialog closes whichever case matched.
        dismissProcessDialog();
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            //检查更新
            case MSG_BACK_UPDATE:
                showProcessDialog("正在检查更新...");
                UpdateAppTask updateAppTask = new UpdateAppTask();
                UpdateAppTask.UpdateAppTaskRespone response = updateAppTask.request();
                // A null response and a response that is not OK both end in MSG_UI_UPDATE_FAILED.
                if (response != null && response.isOk()) {
                    Message message = obtainUiMessage();
                    message.what = MSG_UI_UPDATE_SUCCEED;
                    message.obj = response;
                    sendUiMessage(message);
                } else {
                    sendEmptyUiMessage(MSG_UI_UPDATE_FAILED);
                }
                dismissProcessDialog();
                break;
            case R.id.Global_get_share_qrcode:
                // A new message carries the result to the UI side, and its what is copied from the
                // incoming one.
                Message msg1 = obtainBackgroundMessage();
                TaskSystemCode task = new TaskSystemCode();
                BaseHttpResponse<SystemParamModule> qrcodeResponse = task.getParams(new String[]{"share_qrcode"});
                // Only the first parameter of a non-empty OK list is used. Otherwise the
                // placeholder with an empty value keeps msg.obj non-null for the cast in
                // handleUiMessage.
                if (qrcodeResponse.isOk() && qrcodeResponse.getList().size() > 0) {
                    msg1.obj = qrcodeResponse.getList().get(0);
                } else {
                    SystemParamModule paramModule = new SystemParamModule();
                    paramModule.setParamvalue("");
                    msg1.obj = paramModule;
                }
                msg1.what = msg.what;
                sendUiMessage(msg1);
                break;
        }
    }


}
