package com.ixbelor.shanshanpendi.r4.beneCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendStandIn;

/** A uric-acid value typed in is judged against the woman's range and saved; glucose needs its period. */
@RunWith(RobolectricTestRunner.class)
public class UaGluTcEntryActivityTest {

    /**
     * Builds the activity with the type extra and runs setup, which takes it through create, start
     * and resume.
     */
    private UaGluTcEntryActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UaGluTcEntryActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(UaGluTcEntryActivity.class, intent).setup().get();
    }

    @Test
    public void uricAcidAboveTheWomansRangeIsSavedAsHigh() {
        TestBackend.start("{'4.2.1.ih.decTreeDesc': {'data': {'decTree': {'subTreeList': ["
                + "{'label': '男性正常值', 'values': '男:0.2-0.42'}, {'label': '女性正常值', 'values': '女:0.15-0.36'}]}}}}");
        TestBackend.signIn();
        // The signed-in user is changed to gender 1 and stored back before open is called, and
        // that is the sex the save request is checked to carry.
        UserInfo user = UserManager.getUserInfo();
        user.setGender("1");
        UserManager.setUserInfo(user);
        UaGluTcEntryActivity activity = open("ua");
        // the ranges have come back from the server
        TestBackend.until(() -> ReflectionHelpers.getField(activity, "subTreeListData_UA") != null);
        ((TextView) activity.findViewById(R.id.edittext_glu_ua_tc)).setText("400");
        activity.findViewById(R.id.button_save).performClick();
        // The saved parameters are read only after the activity is finishing, which follows the
        // save.
        TestBackend.until(activity::isFinishing);
        Map<String, String> saved = TestBackend.last("4.2.1.ih.tio.save");
        assertEquals("2", saved.get("measureType"));
        assertEquals("1", saved.get("measureSex"));
        assertEquals("偏高", saved.get("measureDesc"));
        assertEquals("400", saved.get("measureValue"));
    }

    @Test
    public void glucoseWithoutItsPeriodIsNotSaved() {
        // An empty JSON object primes no answers, and this test does not sign in.
        BackendStandIn server = TestBackend.start("{}");
        UaGluTcEntryActivity activity = open("glu");
        ((TextView) activity.findViewById(R.id.edittext_glu_ua_tc)).setText("5.2");
        activity.findViewById(R.id.button_save).performClick();
        // The request log is checked only once the latest toast shows the period prompt.
        TestBackend.until(() -> "请选择测量时段".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests("4.2.1.ih.tio.save").isEmpty());
    }
}
