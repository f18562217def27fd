/*
 * Tests ActivityDoComment, where a user rates a visit and can give the doctor coins. open() starts
 * the backend with DATA, signs in, and launches the screen with doctor D1, studio S1, order O1 and
 * visit V1. It then waits until the doctor's name is shown, so each test starts from a loaded
 * screen. The rating tests pick a level, a tag or disease, and text, then look inside the
 * scoringarray JSON sent to scoring.base.save. The coin test checks that a gift above the balance
 * is refused and that a gift within it is sent.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating a visit (a level, tags and text) and giving the doctor coins, no more than one holds. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDoCommentTest {

    /**
     * Responses for the doctor's info, the comment tags, the doctor's diseases and the coin
     * balance; each list holds one entry, so the grids below have exactly one item.
     */
    private static final String DATA = "{'studio/getDoctorInfo':{'realname':'王医生','jobtitle':'主任医师'},"
            + "'general.comment.list':{'datas':{'content':[{'commentid':'C1','comment':'耐心'}]}},"
            + "'medical.disease.list':{'datalist':[{'diseaseid':'X1','diseasename':'颈椎病'}]},"
            + "'al/account/getAccount':{'data':{'ubalanceamt':12.5}}}";

    /**
     * Each test gets a fresh backend and screen; waiting for the doctor's name means the info
     * request has been answered.
     */
    private ActivityDoComment open() {
        TestBackend.start(DATA);
        TestBackend.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDoComment.class).putExtra("doctorId", "D1")
                .putExtra("id", "D1").putExtra("studioid", "S1").putExtra("orderid", "O1").putExtra("visitId", "V1");
        ActivityDoComment screen = Robolectric.buildActivity(ActivityDoComment.class, intent).setup().get();
        TextView doctor = (TextView) screen.findViewById(R.id.txt_doctorname);
        until(() -> "王医生".equals(doctor.getText().toString()));
        return screen;
    }

    @Test
    public void aRatingGoesOutWithItsLevelTagsAndText() {
        ActivityDoComment screen = open();
        GridView tags = (GridView) screen.findViewById(R.id.gv_showcomment);
        until(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 1);
        // The very-highly level is expected to be sent as scoringvalue 5.
        screen.findViewById(R.id.div_very_highly).performClick();
        // Taps the tag view inside the grid's single item, which adds comment tag C1 to the
        // rating.
        tags.getAdapter().getView(0, null, tags).findViewById(R.id.tv_commentname).performClick();
        ((EditText) screen.findViewById(R.id.et_comment)).setText("医生很耐心");
        screen.findViewById(R.id.txt_submit).performClick();
        until(() -> screen.isFinishing());
        String rating = TestBackend.last("scoring.base.save").get("scoringarray");
        // The JSON is matched by substrings, so field order does not matter, but each value must
        // be sent as a quoted string.
        assertTrue(rating, rating.contains("\"scoringvalue\":\"5\"") && rating.contains("\"commentid\":\"C1\"")
                && rating.contains("\"comment\":\"医生很耐心\"") && rating.contains("\"visitid\":\"V1\""));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void coinsAreGivenUpToTheBalance() {
        ActivityDoComment screen = open();
        // The dialog is opened directly rather than through a button on the screen.
        screen.showGiveScoreDialog();
        Dialog give = ShadowDialog.getLatestDialog();
        TextView balance = (TextView) give.findViewById(R.id.txt_jifen);
        // The balance loads separately; ubalanceamt 12.5 is shown with two decimals as "12.50",
        // and only then can the amount check use it.
        until(() -> "12.50".equals(balance.getText().toString()));
        EditText coins = (EditText) give.findViewById(R.id.et_give_score);
        // 13 is above the balance of 12.5, so submit shows a toast and no doGiveUbit request is
        // made.
        coins.setText("13");
        give.findViewById(R.id.txt_submit).performClick();
        assertEquals("赠送优币不能多于持有优币", ShadowToast.getTextOfLatestToast());
        assertNull(TestBackend.last("al/account/doGiveUbit"));

        // 12 is within 12.5, so the gift is sent with the doctor's id as userId and the amount as
        // typed.
        coins.setText("12");
        give.findViewById(R.id.txt_submit).performClick();
        until(() -> screen.isFinishing());
        assertEquals("D1", TestBackend.last("al/account/doGiveUbit").get("userId"));
        assertEquals("12", TestBackend.last("al/account/doGiveUbit").get("ubit"));
        assertEquals("优币转赠成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDoctorsDiseasesAreListedAndAPickedOneIsSent() {
        ActivityDoComment screen = open();
        GridView diseases = (GridView) screen.findViewById(R.id.gv_showdisease);
        until(() -> diseases.getAdapter() != null && diseases.getAdapter().getCount() == 1);
        // The disease list is asked for with the doctor id as refrecordid.
        assertEquals("D1", TestBackend.last("medical.disease.list").get("refrecordid"));
        diseases.getAdapter().getView(0, null, diseases).findViewById(R.id.tv_diseasename).performClick();
        screen.findViewById(R.id.div_satisfied).performClick();
        ((EditText) screen.findViewById(R.id.et_comment)).setText("颈椎好多了");
        screen.findViewById(R.id.txt_submit).performClick();
        until(() -> screen.isFinishing());
        String rating = TestBackend.last("scoring.base.save").get("scoringarray");
        // The picked disease X1 goes into the same scoringarray as the rating, not into a separate
        // request.
        assertTrue(rating, rating.contains("\"diseaseid\":\"X1\""));
    }
}
