/*
 * Routes a tapped push notification to the screen that fits its push type, showing a loading view
 * while it works. onCreate reads the push type into action. With a token it posts either the login
 * message (no user id yet) or the fetch message. Without a token it shows a log-in prompt and
 * closes. The background handler loads the user first when needed, then fetches the notice,
 * membership message or visit record for the business id. It passes the result under the fetch id
 * to the UI handler, which opens the matching screen and then finishes.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseWorkerFragmentActivity;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.BaseHttpResponse;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.ixbelor.shanshanpendi.protocol.NoticesTask;
import com.ixbelor.shanshanpendi.protocol.r2.TaskNotices;
import com.ixbelor.shanshanpendi.r4.studio.activity.ActivityVisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.VisitInfo;
import com.ixbelor.shanshanpendi.r4.studio.protocol.TaskVisitInfo;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailActivity;
import com.ixbelor.shanshanpendi.ui.activity.ShowNoticesActivity;
import com.ixbelor.shanshanpendi.ui.activity.VerifyMsgActivity;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;
import com.ixbelor.shanshanpendi.utils.AppUtil;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECNotificationManager;

/**
 * @类介绍:通知选择页面
 */
public class ActivityUmengShow extends BaseWorkerFragmentActivity {
    /**
     * Push type read from the launching intent in onCreate; both handlers switch on it, so it is
     * set before any message is posted.
     */
    String action;

    @Override
    protected void onCreate(Bundle b) {
        // Set before super.onCreate, so the value is already in place while the base class's own
        // onCreate runs.
        this.verifyServer = false;
        super.onCreate(b);
        ECNotificationManager.getInstance().forceCancelNotification();
        setContentView(R.layout.view_loading);
        ((LoadingView) findViewById(R.id.iv_loading)).setVisibility(View.VISIBLE);
        // Requires the launching intent to carry extras; the same bundle later supplies the
        // business id and is copied whole to the course screen.
        action = getIntent().getExtras().getString(GlobalEnum.umeng_pushtype.getName());
        if (!TextUtils.isEmpty(UserManager.getToken())) {//判断是否有token值
            // A token with no user id means the profile is not loaded yet, so GlobalLogin fetches
            // it first and then posts the fetch message itself.
            if (UserManager.getUserId() == null || UserManager.getUserId().isEmpty()) {//是否有登录的用户
                sendEmptyBackgroundMessage(R.id.GlobalLogin);
            } else {
                sendEmptyBackgroundMessage(R.id.ActivityUmengShowMessage_getInfo);
            }
        } else {
            // Without a token nothing is fetched: the user sees the log-in prompt and the screen
            // closes at once.
            showToast("请登录");
            finish();
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityUmengShowMessage_getInfo:
                // The reply keeps the same what id so handleUiMessage treats it as this fetch's
                // result; obj stays null when a request fails or the type needs no fetch.
                Message currentMessage = obtainBackgroundMessage();
                currentMessage.what = msg.what;
                // The lecture push types fall to default here: nothing is fetched for them, and
                // the UI step handles them from the extras alone.
                switch (action) {
                    case "appnotice":
                        TaskNotices taskNotices = new TaskNotices();
                        // Only a successful response that carries a notice is forwarded.
                        BaseHttpResponse<Notices> object = taskNotices.getRequest(getIntent().getExtras().getString(GlobalEnum.umeng_business_id.getName()));
                        if (object.isOk() && object.getObject() != null) {
                            currentMessage.obj = object.getObject();
                        }
                        break;
                    case "joinstudio":
                    // Both membership push types share one request; only the first entry of a
                    // non-empty list is forwarded, e.g. a list of three messages yields element 0.
                    case "joingroup":
                        NoticesTask task = new NoticesTask();
                        NoticesTask.MyData<com.ixbelor.shanshanpendi.entity.Message> data = task.requestMessageView(getIntent().getExtras().getString(GlobalEnum.umeng_business_id.getName()));
                        if (data.isOk() && data.getList() != null && data.getList().size() > 0) {
                            currentMessage.obj = data.getList().get(0);
                        }
                        break;
                    case "newinivisit":
                        TaskVisitInfo taskVisitInfo = new TaskVisitInfo();
                        BaseHttpResponse<VisitInfo> visitobject = taskVisitInfo.getVisitInfo(getIntent().getExtras().getString(GlobalEnum.umeng_business_id.getName()));
                        // Only a successful response with a visit record is forwarded;
                        // handleUiMessage reads its record status to pick the target.
                        if (visitobject.isOk() && visitobject.getObject() != null) {
                            currentMessage.obj = visitobject.getObject();
                        }
                        break;
                    default:
                        break;
                }
                // Sent even when obj is null, so the UI step always runs and the screen finishes.
                sendUiMessage(currentMessage);
                break;
            case R.id.GlobalLogin:
                GetUserInfoTask ugi = new GetUserInfoTask();
                GetUserInfoTask.GetUserInfoTaskRespone resp2 = ugi.request("");
                // On success the profile and user id are stored and the messaging login runs
                // before the fetch is posted again. On failure the UI step runs with no obj, so
                // only the lecture types open a screen before finishing.
                if (resp2 != null && resp2.isOk()) {
                    UserInfo u = resp2.getUserInfo();
                    UserManager.setUserInfo(u);
                    // Storing the user id means a later onCreate goes straight to the fetch
                    // message.
                    UserManager.setUserId(u.getUserId());
                    AppUtil.loginYunTongXun();
                    sendEmptyBackgroundMessage(R.id.ActivityUmengShowMessage_getInfo);
                } else {
                    sendEmptyUiMessage(R.id.ActivityUmengShowMessage_getInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case R.id.ActivityUmengShowMessage_getInfo:
                // Lecture pushes open the course screen with the original extras whatever obj
                // holds, since nothing was fetched for them.
                if (action.equals("booklecture") || action.equals("newlecture")) {
                    Intent intent = new Intent(ActivityUmengShow.this, CourseDetailActivity.class);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                }
                // With no fetched object no further screen opens, but the screen still finishes
                // below.
                if (msg.obj != null)
                    switch (action) {
                        case "appnotice":
                            Notices notices = (Notices) msg.obj;
                            startActivity(ShowNoticesActivity.newIntent(notices, notices.getNoticeid()));
                            break;
                        case "joingroup":
                        case "joinstudio":
                            com.ixbelor.shanshanpendi.entity.Message message = (com.ixbelor.shanshanpendi.entity.Message) msg.obj;
                            Intent intent = new Intent(ActivityUmengShow.this, VerifyMsgActivity.class);
                            Bundle bundle = new Bundle();
                            // The message goes whole as a serializable extra under the key object.
                            bundle.putSerializable("object", message);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case "newinivisit":
                            VisitInfo visitinfo = (VisitInfo) msg.obj;
                            // Record status picks the target: active opens visit details with flag
                            // 0, talking opens the doctor chat, and any other status opens details
                            // with flag 1.
                            if (visitinfo.getRecordstatus().equals("active")) {
                                Intent intent4 = new Intent(this, ActivityVisitInfo.class);
                                intent4.putExtra("visit_module", visitinfo);
                                intent4.putExtra("flag", "0");
                                startActivity(intent4);
                            } else if (visitinfo.getRecordstatus().equals("talking")) {
                                CCPAppManager.startChattingActionForDoctor(ActivityUmengShow.this, visitinfo);
                            } else {
                                Intent intent4 = new Intent(this, ActivityVisitInfo.class);
                                intent4.putExtra("visit_module", visitinfo);
                                intent4.putExtra("flag", "1");
                                startActivity(intent4);
                            }
                            break;
                        default:
                            break;
                    }
                // Ends this screen after whatever screen, if any, was started above.
                finish();
                break;
            default:
                break;
        }
    }
}
