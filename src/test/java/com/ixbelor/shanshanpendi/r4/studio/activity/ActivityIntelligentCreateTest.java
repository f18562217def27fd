/*
 * Walks the four-screen flow that builds a treatment plan. The create screen gets a patient and a
 * template through activity results. Each next button then starts, in turn, the electrode screen,
 * the order screen and the finish screen, which sends recipe.create and goes on to the studio
 * index. The plan being built is held in the application's treatmentPrograms: the create screen
 * fills it and the finish screen reads it. The second test sets it directly and opens the finish
 * screen alone.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.VallaLixApplication;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;
import com.ixbelor.shanshanpendi.r4.studio.entity.TreatmentPrograms;
import com.vallalix.ujk.entity.WorkOutModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityIntelligentCreateTest {

    /**
     * Takes the intent the previous screen started, requires it to name the expected class, and
     * builds a fully set-up activity from it. Each screen therefore receives exactly the extras
     * its predecessor put in.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A plan for a patient is made from a template, through its electrodes and order, and created on the backend. */
    @Test
    public void aPlanIsCreatedFromATemplate() {
        // findById fills in the template's name and groups. The first test expects the empty
        // recipe.create answer to end in success.
        TestBackend.start("{'v4.1.3.di.recipe.findById':{'data':{'recipeid':5,'recipename':'腰背放松','groupcount':1,"
                + "'programs':[{'workoutid':1,'name':'揉捏','portrait1':'/img/p1.png'}],"
                + "'groups':[[{'workoutid':1,'name':'揉捏','portrait1':'/img/p1.png'}]]}},'v4.1.3.di.recipe.create':{}}");
        TestBackend.signIn();
        // The studio id set here must come back as studioid in the create request.
        UserManager.setStudioId("ST1");
        ActivityIntelligentCreate create = Robolectric.buildActivity(ActivityIntelligentCreate.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityIntelligentCreate.class).putExtra("type", ActivityIntelligentCreate.TYPE_ADD)).setup().get();
        UserInfo patient = new UserInfo();
        patient.setUserId("P1");
        create.findViewById(R.id.ll_layout_users).performClick();
        ShadowActivity.IntentForResult users = shadowOf(create).getNextStartedActivityForResult();
        // Returns the patient as the picker's result. Its userId P1 must reach the create request
        // as userid.
        shadowOf(create).receiveResult(users.intent, Activity.RESULT_OK, new Intent().putExtra("data", patient));
        // The template handed back holds only id 5, one group and one named program. Its
        // recipename is still null, which the wait below depends on.
        TreatmentPrograms template = new TreatmentPrograms();
        template.setRecipeid(5);
        template.setGroupcount(1);
        WorkOutModule program = new WorkOutModule();
        program.setName("揉捏");
        template.setPrograms(new ArrayList<WorkOutModule>(Collections.singletonList(program)));
        create.findViewById(R.id.tv_improt_tempea).performClick();
        ShadowActivity.IntentForResult templates = shadowOf(create).getNextStartedActivityForResult();
        // the template's reload answers after the screen has shown the picked one, as over a real network
        Looper worker = TestBackend.worker(create);
        // Pause and unPause bracket only the delivery of the template result on the worker looper
        // that TestBackend gives for this screen.
        shadowOf(worker).pause();
        shadowOf(create).receiveResult(templates.intent, Activity.RESULT_OK, new Intent().putExtra("data", template));
        shadowOf(worker).unPause();
        // recipename is null in the template passed in, so a non-null value shows the findById
        // answer has reached treatmentPrograms.
        until(() -> VallaLixApplication.getInstance().treatmentPrograms.getRecipename() != null);

        // Each next button is tapped with no changes on the electrode and order screens, so the
        // groups from findById pass through unchanged.
        create.findViewById(R.id.btn_next).performClick();
        ActivityElectrodeCreate electrodes = next(create, ActivityElectrodeCreate.class);
        electrodes.findViewById(R.id.btn_next).performClick();
        ActivityElectrodeOrder order = next(electrodes, ActivityElectrodeOrder.class);
        order.findViewById(R.id.btn_next).performClick();
        ActivityElectrodeFinsh finish = next(order, ActivityElectrodeFinsh.class);
        ((EditText) finish.findViewById(R.id.ed_fanan_name)).setText("张三的腰背计划");
        ((EditText) finish.findViewById(R.id.ed_fanan_name_mark)).setText("每日一次");
        finish.findViewById(R.id.btn_next).performClick();
        // Waits for both the create request and the finish screen closing before any parameter is
        // checked.
        until(() -> TestBackend.last("v4.1.3.di.recipe.create") != null && finish.isFinishing());

        Map<String, String> sent = TestBackend.last("v4.1.3.di.recipe.create");
        assertEquals("ST1", sent.get("studioid"));
        assertEquals("每日一次", sent.get("mark"));
        assertEquals("P1", sent.get("userid"));
        // groups is sent as nested arrays that keep only workoutid for each program. The name and
        // portrait from the answer are not sent.
        assertEquals("[[{\"workoutid\":1}]]", sent.get("groups"));
        assertEquals(ActivityStudioIndex.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }

    /** A plan the backend refuses to create says so and stays on the save screen. */
    @Test
    public void aRefusedPlanSaysTheSaveFailed() {
        // The create answer carries statuscode 9999 and an empty statusmsg. The toast must then
        // read 保存失败.
        TestBackend.start("{'v4.1.3.di.recipe.create':{'statuscode':'9999','statusmsg':''}}");
        TestBackend.signIn();
        // The plan is built by hand: a patient, one program with workout id 1, and a listMap
        // holding that program list under key 0.
        TreatmentPrograms plan = new TreatmentPrograms();
        UserInfo patient = new UserInfo();
        patient.setUserId("P1");
        plan.setmUserinfo(patient);
        WorkOutModule program = new WorkOutModule();
        program.setWorkoutid("1");
        plan.setPrograms(new ArrayList<WorkOutModule>(Collections.singletonList(program)));
        plan.setListMap(new HashMap<Integer, List<WorkOutModule>>(Collections.singletonMap(0, plan.getPrograms())));
        // Set before building the finish screen, which reads it from the application.
        VallaLixApplication.getInstance().treatmentPrograms = plan;
        ActivityElectrodeFinsh finish = Robolectric.buildActivity(ActivityElectrodeFinsh.class).setup().get();
        ((EditText) finish.findViewById(R.id.ed_fanan_name)).setText("张三的腰背计划");
        ((EditText) finish.findViewById(R.id.ed_fanan_name_mark)).setText("每日一次");
        finish.findViewById(R.id.btn_next).performClick();
        until(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen must stay open so the user can try again.
        assertFalse(finish.isFinishing());
    }
}
