/*
 * With the survey flag at "0", the download tap on the detail screen starts the questionnaire for
 * a result instead of downloading. The questionnaire loads two questions whose correct results are
 * Y and N. Answering Y to both shows a dialog and sends no result. Changing the second answer to N
 * sends both answers, sets the flag to "1" and closes the screen. The test then waits for W3's
 * template to appear locally, which shows the download went on.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.preference.GlobalInfoHelper;
import com.ixbelor.shanshanpendi.r4.studio.protocol.ProgramTemplateHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Before a first download the safety questionnaire must be answered as the trainer requires; a wrong answer is shown, not sent; then the download goes on. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelfAssessmentTest {

    /**
     * Clicks the parent of the yes or no box in a data row, where row 0 is the first row after the
     * headers. getChildAt returns only laid-out children, so callers must measure and lay out the
     * list first.
     */
    private static void answer(ListView list, int row, int box) {
        ((View) list.getChildAt(list.getHeaderViewsCount() + row).findViewById(box).getParent()).performClick();
    }

    @Test
    public void theQuestionnaireIsSentWhenAnsweredSafely() throws Exception {
        TestBackend.start("{" + ActivityWorkoutDetailTest.detail("W3") + ",'uplus/devicesurvey/list':{'data':{'devicesurveylist':["
                + "{'surveyid':'S1','seqno':'1','content':'是否年满18岁','correctresult':'Y'},{'surveyid':'S2','seqno':'2','content':'是否装有心脏起搏器','correctresult':'N'}]}},"
                + "'uplus/surveyresult/insert':{}}");
        TestBackend.signIn();
        // A flag of "0" makes the download tap below open the questionnaire.
        // ActivityWorkoutDetailTest sets "1" and downloads directly.
        GlobalInfoHelper.getInstance().putValue("survey", "0");
        ActivityWorkoutDetail detail = Robolectric.buildActivity(ActivityWorkoutDetail.class, ActivityWorkoutDetailTest.open("W3")).setup().get();
        detail.findViewById(R.id.iv_download_state).performClick();
        // The questionnaire is started for a result, so its intent is read from the detail
        // activity's shadow.
        Intent questions = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ActivitySelfAssessment.class.getName(), questions.getComponent().getClassName());

        ActivitySelfAssessment survey = Robolectric.buildActivity(ActivitySelfAssessment.class, questions).setup().get();
        ListView list = (ListView) survey.findViewById(R.id.lv_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // The questions are requested with device code "0001".
        assertEquals("0001", TestBackend.last("uplus/devicesurvey/list").get("devicecode"));
        list.measure(0, 0);
        // A 480 by 2000 layout gives the list real child views for both rows, so answer can find
        // them.
        list.layout(0, 0, 480, 2000);
        answer(list, 0, R.id.img_box_yes);
        answer(list, 1, R.id.img_box_yes);
        survey.findViewById(R.id.txt_next).performClick();
        // A wrong answer raises a dialog, and the next line checks that no result was inserted.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(TestBackend.last("uplus/surveyresult/insert"));

        // Only the second row changes; the first keeps its Y.
        answer(list, 1, R.id.img_box_no);
        survey.findViewById(R.id.txt_next).performClick();
        until(() -> survey.isFinishing());
        JSONArray answers = new JSONArray(TestBackend.last("uplus/surveyresult/insert").get("answerlist"));
        assertEquals("Y", answers.getJSONObject(0).getString("answer"));
        assertEquals("N", answers.getJSONObject(1).getString("answer"));
        // A sent questionnaire stores "1", so later downloads skip it.
        assertEquals("1", GlobalInfoHelper.getInstance().getValue("survey"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // findfangan turns positive once W3's template is stored locally. The idle after it runs
        // the remaining delayed main-looper tasks within this test.
        until(() -> new ProgramTemplateHelper().findfangan("W3", 0) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
    }
}
