/*
 * Acts on a scanned QR code. The scan text from the result extra is parsed into a map; its type
 * entry picks a private handler by reflection and its eid entry is that handler's argument. Each
 * handler runs a lookup or decode on the background side. It then posts a UI message whose id
 * names the target: course replay, studio info, doctor page, profile editor or web page. Any
 * exception during dispatch or inside a handler posts the error id, and each named UI case
 * finishes the activity.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.ixbelor.shanshanpendi.entity.CourseInfo;
import com.ixbelor.shanshanpendi.entity.StudioModule;
import com.ixbelor.shanshanpendi.preference.GlobalEnum;
import com.ixbelor.shanshanpendi.protocol.GetCourseDetailTask;
import com.ixbelor.shanshanpendi.protocol.GetUserInfoTask;
import com.ixbelor.shanshanpendi.protocol.r2.TaskStudioInfo;
import com.ixbelor.shanshanpendi.ui.activity.CourseDetailReplayActivity;
import com.ixbelor.shanshanpendi.ui.activity.ProfileEditActivity;
import com.ixbelor.shanshanpendi.ui.widgets.LoadingView;
import com.ixbelor.shanshanpendi.utils.GeneralUtil;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * @类介绍:二维码识别结果
 */
public class ActivityZbarShow extends BaseTitleFragmentActivity {
    /**
     * Parsed scan text, filled in onCreate; both handlers read its type entry.
     */
    Map<String, String> result = null;

    @Override
    protected void onCreate(Bundle b) {
        this.verifyServer = false;
        super.onCreate(b);
        setContentView(R.layout.view_loading);
        ((LoadingView) findViewById(R.id.iv_loading)).setVisibility(View.VISIBLE);
        // Parsed before the background message is posted, so result is ready when
        // handleBackgroundMessage reads it.
        result = GeneralUtil.getZbarParse(getIntent().getStringExtra("result"));
        sendEmptyBackgroundMessage(R.id.ActivityZbarShow_parseing);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case R.id.ActivityZbarShow_parseing:
                // type must name a zbar_enum constant; valueOf throws for any other value, which
                // lands in the catch and closes the screen.
                String type = result.get("type");
                String obj = result.get("eid");
                try {
                    // Dispatches by name to one of the private do* handlers below
                    Method f = this.getClass().getDeclaredMethod(GlobalEnum.zbar_enum.valueOf(type).getName(),
                            String.class);
                    // Needed because the handlers are private; getDeclaredMethod only finds a
                    // method declared on the runtime class taking one String.
                    f.setAccessible(true);
                    // invoke wraps any exception thrown inside a handler, such as a failed studio
                    // lookup, so those failures also reach the catch below.
                    f.invoke(this, obj);
                } catch (Exception e) {
                    // The error id reaches handleUiMessage, which only finishes.
                    Message errorMessage = obtainBackgroundMessage();
                    errorMessage.what = R.id.ActivityZbarShow_error;
                    sendUiMessage(errorMessage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Read for every UI message, though only the studio case uses it.
        String type = result.get("type");
        switch (msg.what) {
            case R.id.ActivityZbarShow_course_show:
                // Any exception while building or starting the intent shows the expired QR code
                // toast; the screen finishes either way.
                try {
                    Intent intent = new Intent(ActivityZbarShow.this, CourseDetailReplayActivity.class);
                    intent.putExtra("info", (CourseInfo) msg.obj);
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("二维码已失效");
                }
                finish();
                break;
            case R.id.ActivityZbarShow_studio_show:
                // Studio info opens only when the scanned type is the studio constant; otherwise
                // the screen just closes.
                if (type.equals(GlobalEnum.zbar_enum.studio.name())) {
                    Intent intent1 = new Intent(this, ActivityStudioInfo.class);
                    intent1.putExtra("id", msg.obj.toString());
                    startActivity(intent1);
                }
                finish();
                break;
            case R.id.ActivityZbarShow_user_doctor:
                try {
                    Intent intent2 = new Intent(this, ActivityDoctorInfo.class);
                    intent2.putExtra("id", msg.obj.toString());
                    startActivity(intent2);
                } catch (Exception e) {
                    showToast("二维码已失效");
                }
                finish();
                break;
            case R.id.ActivityZbarShow_user_pating:
                try {
                    Intent intent3 = new Intent(this, ProfileEditActivity.class);
                    intent3.putExtra("userId", msg.obj.toString());
                    startActivity(intent3);
                } catch (Exception e) {
                    showToast("二维码已失效");
                }
                finish();
                break;
            case R.id.ActivityZbarShow_hyperlink:
                // The web screen starts through an implicit intent with this action string and a
                // fixed data URI, launched from the application's current activity rather than
                // this one.
                Uri uri = Uri.parse("twz_info:process");
                Intent intent4 = new Intent("com.ixbelor.shanshanpendi.ui.activity.r2.ActivityWebKiti", uri);
                intent4.putExtra("title", VallaLixApplication.currentActivity.getString(R.string.app_name));
                intent4.putExtra("url", msg.obj.toString());
                intent4.putExtra("flag", "1");
                VallaLixApplication.currentActivity.startActivity(intent4);
                finish();
                break;
            case R.id.ActivityZbarShow_error:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reached only through reflection from handleBackgroundMessage. Looks up the studio by eid and
     * forwards its id; a null response or studio throws here and ends up as the error id.
     */
    @SuppressWarnings("unused")
    private void doStudio(String eid) {
        TaskStudioInfo taskStudioInfo = new TaskStudioInfo();
        StudioModule info = taskStudioInfo.getStuidoInfo(eid).getStudioModule();
        Message currentMessage = obtainBackgroundMessage();
        currentMessage.obj = info.getId();
        currentMessage.what = R.id.ActivityZbarShow_studio_show;
        sendUiMessage(currentMessage);
    }

    @SuppressWarnings("unused")
    private void doUser(String eid) {
        GetUserInfoTask taskGetUser = new GetUserInfoTask();
        // The message starts as the error id and changes only on success: user type doctor opens
        // the doctor page, any other type the profile editor, both keyed by eid.
        GetUserInfoTask.GetUserInfoTaskRespone action = taskGetUser.request(eid);
        Message currentMessage = obtainBackgroundMessage();
        currentMessage.what = R.id.ActivityZbarShow_error;
        if (action != null && action.isOk()) {
            if (action.getUserInfo().getmUserType().equals("doctor")) {
                currentMessage.what = R.id.ActivityZbarShow_user_doctor;
                currentMessage.obj = eid;
            } else {
                currentMessage.what = R.id.ActivityZbarShow_user_pating;
                currentMessage.obj = eid;
            }
        }
        sendUiMessage(currentMessage);
    }

    @SuppressWarnings("unused")
    private void doLecture(String eid) {
        GetCourseDetailTask taskcourse = new GetCourseDetailTask();
        // The course info travels as obj and is cast back in the course_show case.
        GetCourseDetailTask.GetCourseDetailTaskRespone action = taskcourse.request(eid);
        Message currentMessage = obtainBackgroundMessage();
        currentMessage.what = R.id.ActivityZbarShow_error;
        if (action != null && action.isOk()) {
            currentMessage.what = R.id.ActivityZbarShow_course_show;
            currentMessage.obj = action.getCourseInfo();
        }
        sendUiMessage(currentMessage);
    }

    @SuppressWarnings("unused")
    private void doOpenLink(String eid) {
        Message currentMessage = obtainBackgroundMessage();
        currentMessage.what = R.id.ActivityZbarShow_hyperlink;
        // eid carries the link Base64-encoded; malformed input makes decode throw, which the
        // reflective call turns into the error id.
        currentMessage.obj = new String(Base64.decode(eid, Base64.DEFAULT));
        sendUiMessage(currentMessage);
    }
}
