/*
 * Exercises the push-handling screens. ActivityUmengShow is opened with a pushtype and a
 * refrecordid; it looks up the referenced record, starts the matching detail screen and finishes.
 * ActivityOffLineTransfer turns an offline chat payload into a consultation screen. Tests wait on
 * isFinishing or on started intents, then check the parameter the endpoint received and the entity
 * passed on as a serializable extra. One test posts and opens a notification through PushServer,
 * so the intent comes from that path. Another covers a user lookup that fails, after which the
 * screen still has to close.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixbelor.shanshanpendi.PushServer;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.Message;
import com.ixbelor.shanshanpendi.entity.Notices;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.entity.VisitModule;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.ui.activity.ShowNoticesActivity;
import com.ixbelor.shanshanpendi.ui.activity.VerifyMsgActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Notifications: a pushed notice opens the notice; an opened join-request push shows the request; an offline consultation message not yet taken opens its content. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUmengShowTest {

    @Test
    public void aPushedNoticeOpensTheNotice() {
        // Pushtype appnotice is served by notices/getNoticesInfo, and the data object in the reply
        // becomes the Notices passed on.
        TestBackend.start("{'notices/getNoticesInfo':{'data':{'noticeid':'N7','title':'春节门诊安排'}}}");
        TestBackend.signIn();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityUmengShow.class)
                .putExtra("pushtype", "appnotice").putExtra("refrecordid", "N7");
        ActivityUmengShow screen = Robolectric.buildActivity(ActivityUmengShow.class, push).setup().get();
        // The screen finishes itself once its work is done, so finishing marks the end of the
        // asynchronous lookup.
        until(() -> screen.isFinishing());
        // The refrecordid extra is sent as noticeid.
        assertEquals("N7", TestBackend.last("notices/getNoticesInfo").get("noticeid"));
        Intent notice = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowNoticesActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("春节门诊安排", ((Notices) notice.getSerializableExtra("info")).getTitle());
    }

    @Test
    public void aPushOpenedWhenTheUserCantBeHadClosesTheLoadingScreen() {
        // user/detail fails with statuscode 9001 while a token is set but the user info is empty
        // and the stored user id is blank; the screen then requests user/detail.
        TestBackend.start("{'user/detail':{'statuscode':'9001','statusmsg':'服务繁忙'}}");
        UserManager.setToken("t1");
        UserManager.setUserInfo(new UserInfo());
        GlobalInfoHelper.getInstance().setUserId("");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityUmengShow.class)
                .putExtra("pushtype", "appnotice").putExtra("refrecordid", "N7");
        ActivityUmengShow screen = Robolectric.buildActivity(ActivityUmengShow.class, push).setup().get();
        // The test passes once user/detail was requested and the screen finished despite the error
        // reply; no started intent is checked here.
        until(() -> TestBackend.last("user/detail") != null && screen.isFinishing());
    }

    @Test
    public void anOpenedJoinRequestPushShowsTheRequest() throws Exception {
        TestBackend.start("{'messages/view':{'data':{'message':{'messageid':'M3','title':'申请加入工作室','createtime':'2026-12-14 10:00',"
                + "'messagetype':'apply','recordstatus':'active','realnameFrom':'赵六'}}}}");
        TestBackend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> extra = new HashMap<>();
        extra.put("pushtype", "joinstudio");
        extra.put("refrecordid", "M3");
        // The push carries this title and the extras map as its payload; idling the main looper
        // lets it be handled before it is opened.
        PushServer.push(app, "赵六申请加入工作室", extra);
        shadowOf(Looper.getMainLooper()).idle();
        // open is given text that appears in the pushed title, and the intent it fires is read
        // back from the application shadow to build the screen.
        PushServer.open(app, "赵六");
        shadowOf(Looper.getMainLooper()).idle();
        ActivityUmengShow screen = Robolectric.buildActivity(ActivityUmengShow.class, shadowOf(app).getNextStartedActivity()).setup().get();
        until(() -> screen.isFinishing());
        // Pushtype joinstudio reads the message through messages/view, using refrecordid as
        // messageid, and passes the Message on to VerifyMsgActivity.
        assertEquals("M3", TestBackend.last("messages/view").get("messageid"));
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(VerifyMsgActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("赵六", ((Message) request.getSerializableExtra("object")).getRealnameFrom());
    }

    @Test
    public void anOfflineConsultationMessageOpensTheWaitingConsultation() {
        TestBackend.start("{'visit/getVisit':{'data':{'visitid':'V1','visitcontent':'血压偏高'}}}");
        TestBackend.signIn();
        // jsonStr carries a visit chat session type and the business id V1, which is looked up
        // through visit/getVisit.
        Intent offline = new Intent(RuntimeEnvironment.getApplication(), ActivityOffLineTransfer.class)
                .putExtra("jsonStr", "{'chat_session_type':'chat_session_type_visit','business_id':'V1'}");
        ActivityOffLineTransfer screen = Robolectric.buildActivity(ActivityOffLineTransfer.class, offline).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        List<Intent> started = new ArrayList<>();
        // The transfer screen can start more than one activity, so each poll drains every queued
        // intent into started, and the wait ends once one of them carries visit_module.
        until(() -> {
            for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
                started.add(next);
            }
            return started.stream().anyMatch(i -> i.hasExtra("visit_module"));
        });
        Intent info = started.stream().filter(i -> i.hasExtra("visit_module")).findFirst().get();
        assertEquals(ActivityConsultationInfo.class.getName(), info.getComponent().getClassName());
        // The business_id from the payload is sent as visitId.
        assertEquals("V1", TestBackend.last("visit/getVisit").get("visitId"));
        assertEquals("血压偏高", ((VisitModule) info.getSerializableExtra("visit_module")).getVisitcontent());
    }
}
