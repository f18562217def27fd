/*
 * Drives the studio page in Robolectric against TestBackend, which is started with a map from
 * endpoint name to the reply it returns. Each test signs in, opens ActivityStudioInfo with the
 * studio id in the id extra, and waits with until for the asynchronous load. It then checks the
 * views, the parameters TestBackend.last recorded for an endpoint, and the intents the activity
 * shadow captured. The cases cover the loaded header and doctor rows with their tap-through,
 * following the studio and its result intent, the consult prompt when a consultation is already
 * open, and a studio record with most fields absent.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.entity.VisitModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Studio page: the studio and its doctors; following it, and a doctor opens with the studio. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStudioInfoTest {

    @Test
    public void showsTheStudioAndItsDoctorsAndFollowsIt() {
        // The studio's user is D1, and D2 is the doctor with ismanager 'Y'; isFavorite '0' starts
        // the studio unfollowed. base/doFavorite answers with an empty object, which is enough for
        // the follow step below.
        TestBackend.start("{'studio/getStudio':{'id':'S1','name':'康复工作室','studioratescore':'4','isFavorite':'0',"
                + "'user':{'id':'D1','realname':'王医生','jobtitle':'主任医师'},"
                + "'doctors':[{'id':'D1','realname':'王医生','ismanager':'N'},{'id':'D2','realname':'李医生','ismanager':'Y'}]},"
                + "'base/doFavorite':{}}");
        TestBackend.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityStudioInfo.class).putExtra("id", "S1");
        ActivityStudioInfo screen = Robolectric.buildActivity(ActivityStudioInfo.class, open).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.text_studioname);
        // The name is only set once the getStudio reply has been handled, so this wait must come
        // before reading the recorded request or any other loaded field.
        until(() -> "康复工作室".equals(name.getText().toString()));
        assertEquals("S1", TestBackend.last("studio/getStudio").get("studioId"));
        // The mark line joins the owner's realname and jobtitle with two spaces.
        assertEquals("王医生  主任医师", ((TextView) screen.findViewById(R.id.txt_mark)).getText().toString());

        ViewGroup doctors = (ViewGroup) screen.findViewById(R.id.div_doctor);
        // A row is added for each entry in doctors; waiting for exactly two keeps the index
        // lookups below in range.
        until(() -> doctors.getChildCount() == 2);
        // D1 matches the studio's user id and gets 室主 even though its ismanager is 'N'; D2,
        // flagged 'Y', gets 管理员.
        assertEquals("室主", ((TextView) doctors.getChildAt(0).findViewById(R.id.tv_studiotype)).getText().toString());
        assertEquals("管理员", ((TextView) doctors.getChildAt(1).findViewById(R.id.tv_studiotype)).getText().toString());
        doctors.getChildAt(1).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // can be read only once.
        Intent doctor = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDoctorInfo.class.getName(), doctor.getComponent().getClassName());
        assertEquals("D2", doctor.getStringExtra("id"));
        // The doctor page receives its own id and also the id of the studio it was opened from.
        assertEquals("S1", doctor.getStringExtra("studioId"));

        // Tapping the favorite block sends base/doFavorite with the studio id as refrecordid, and
        // the label turns to 取消 once the reply arrives.
        screen.findViewById(R.id.div_favorite).performClick();
        TextView follow = (TextView) screen.findViewById(R.id.txt_do_favorite);
        until(() -> "取消".equals(follow.getText().toString()));
        assertEquals("S1", TestBackend.last("base/doFavorite").get("refrecordid"));
        // The page also sets a result intent with IsFavorite '1' for the screen that opened it.
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("IsFavorite"));
    }

    @Test
    public void askingWithAnOpenConsultationOpensItFromTheList() {
        // checkHasVisiting answers statuscode 0001 with one open visit, v1, which the ask button
        // offers in a dialog list.
        TestBackend.start("{'studio/getStudio':{'id':'S1','name':'康复工作室','studioratescore':'4','user':{'id':'D1'}},'v4.0.visitService.checkHasVisiting':"
                + "{'statuscode':'0001','datalist':[{'visitid':'v1','visitcontent':'腰痛','recordstatus':'new','createdate':'2026-12-01'}]}}");
        TestBackend.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityStudioInfo.class).putExtra("id", "S1");
        ActivityStudioInfo screen = Robolectric.buildActivity(ActivityStudioInfo.class, open).setup().get();
        screen.findViewById(R.id.txt_do_ask).performClick();
        // The dialog is built only after the check replies, so the wait covers both the dialog
        // existing and its row view being present.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.div_context) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.div_context).performClick();
        Intent visit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityConsultationInfo.class.getName(), visit.getComponent().getClassName());
        // The consultation page receives the whole VisitModule as a serializable extra, not only
        // its id.
        assertEquals("v1", ((VisitModule) visit.getSerializableExtra("visit_module")).getVisitid());
    }

    @Test
    public void aNewStudioWithNoRatingOwnerOrActivitiesYetOpens() {
        // There is no rating, owner, doctor list or favorite flag, and the activity list is empty;
        // the page must still load without them.
        TestBackend.start("{'studio/getStudio':{'id':'S2','name':'新工作室','studioactivitys':{'content':[]}}}");
        TestBackend.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityStudioInfo.class).putExtra("id", "S2");
        ActivityStudioInfo screen = Robolectric.buildActivity(ActivityStudioInfo.class, open).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.text_studioname);
        until(() -> "新工作室".equals(name.getText().toString()));
        // With no activities, the activity block stays hidden.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.ll_act_view).getVisibility());
    }
}
