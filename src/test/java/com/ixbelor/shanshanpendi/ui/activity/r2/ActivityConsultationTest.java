/*
 * Tests asking a doctor with ActivityConsultation and reading a consultation from
 * FragmentConsultation. A question is sent with the refrecordid and orderid from the intent, the
 * age typed in and a gender code taken from the user's profile. A too-short question must show a
 * toast and send nothing. The list test hosts the fragment in a bare FragmentActivity and taps the
 * first data row. It checks that the opened ActivityConsultationInfo shows the text, studio name
 * and age from the list entry.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;
import com.ixbelor.shanshanpendi.ui.fragment.r2.FragmentConsultation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Asking a doctor (the question needs 20 characters and an age) and reading a consultation from the user's list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityConsultationTest {

    @Test
    public void aQuestionOfTwentyCharactersIsSentForTheBoughtService() {
        TestBackend.start("{}");
        TestBackend.signIn();
        // The gender comes from the stored profile rather than from the form; here code 1 is
        // expected to go out as F.
        UserManager.getUserInfo().setGender("1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityConsultation.class)
                .putExtra("refrecordid", "S1").putExtra("orderid", "O1").putExtra("orderdetailid", "OD1");
        ActivityConsultation screen = Robolectric.buildActivity(ActivityConsultation.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.et_age)).setText("40");
        ((EditText) screen.findViewById(R.id.et_context)).setText("头晕");
        screen.findViewById(R.id.btn_submit).performClick();
        // "头晕" is two characters, well under 20, so the submit is refused with a toast and last()
        // still returns null for the submit endpoint.
        assertEquals("咨询内容不得少于20个字", ShadowToast.getTextOfLatestToast());
        assertNull(TestBackend.last("v4.0.visitService.doSubmitVisit"));

        ((EditText) screen.findViewById(R.id.et_context)).setText("最近一周早上起床时头晕，量血压偏高，需要调整药量吗？");
        screen.findViewById(R.id.btn_submit).performClick();
        until(() -> screen.isFinishing());
        Map<String, String> sent = TestBackend.last("v4.0.visitService.doSubmitVisit");
        assertEquals("S1", sent.get("refrecordid"));
        assertEquals("O1", sent.get("orderid"));
        // Profile gender 1, set above, is sent as F.
        assertEquals("F", sent.get("gender"));
        assertEquals("40", sent.get("age"));
        assertEquals("提交成功，请等待医生反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConsultationOfTheListOpensItsContent() {
        TestBackend.start("{'studio/getVisitListByPatient':{'data':[{'visitid':'V1','createdate':'2026-12-01','visitcontent':'血压偏高','refrecordname':'康复工作室','gender':'m','ages':40}]}}");
        TestBackend.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentConsultation mine = new FragmentConsultation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        ListView list = (ListView) mine.getView().findViewById(R.id.lv_list);
        // The list may carry header and footer views, so it counts as loaded only when the adapter
        // holds more rows than those.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        // The first data row sits right after the headers, so its index is the header count; that
        // index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent info = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityConsultationInfo.class.getName(), info.getComponent().getClassName());

        ActivityConsultationInfo screen = Robolectric.buildActivity(ActivityConsultationInfo.class, info).setup().get();
        assertEquals("血压偏高", ((TextView) screen.findViewById(R.id.tv_context)).getText().toString());
        assertEquals("康复工作室", ((TextView) screen.findViewById(R.id.tv_studioname)).getText().toString());
        // The entry's numeric ages value, 40, is shown as the text "40".
        assertEquals("40", ((TextView) screen.findViewById(R.id.tv_age)).getText().toString());
    }
}
