/*
 * Covers the doctor detail screen reached from a studio's doctor list. openDoctor signs in, loads
 * studio ST1's list with a master id in the intent, taps the first doctor, and builds
 * ActivityStudioDoctor from the intent that tap started. Each test scripts the list and detail
 * replies, then works the price or follow controls. Results are read from toasts, view text and
 * the last recorded request of an endpoint.
 */
package com.ixbelor.shanshanpendi.r4.studio.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoctorListActivityTest {

    /** The master opens a doctor of the studio and saves the consultation price, which may not be below its deduction. */
    @Test
    public void theMasterSavesADoctorsPrice() throws Exception {
        // The service's unitprice of 50 fills the fee field, and its allocprice of 10 is the
        // deduction it starts with.
        ActivityStudioDoctor doctor = openDoctor("{'studio/doctor/list':{'data':[{'id':'D2','realname':'王医生','studiodocid':'SD2','ismanager':'N',"
                + "'medicalservices':[{'typecode':'001001001','isshelves':'Y','unitprice':'50','allocprice':'10'}]}]},"
                + "'studio/doctor/detail':{'id':'D2','realname':'王医生','user_isfavorite':'N'},'studio.doctor.checkservice':{}}");
        TextView fee = (TextView) doctor.findViewById(R.id.txt_monerystudio);
        TextView deduction = (TextView) doctor.findViewById(R.id.tv_ubitstudio);
        assertEquals("50", fee.getText().toString());
        // A deduction of 60 is above the fee of 50, so this save must be refused with a toast.
        deduction.setText("60");
        doctor.findViewById(R.id.tv_save).performClick();
        until(() -> "抵扣金额不能大于收费".equals(ShadowToast.getTextOfLatestToast()));
        // A deduction of 20 is within the fee of 50, so this save goes through.
        deduction.setText("20");
        doctor.findViewById(R.id.tv_save).performClick();
        until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The doctor's studiodocid from the list reply, not its id, identifies the record being
        // saved.
        assertEquals("SD2", TestBackend.last("studio.doctor.checkservice").get("studiodocid"));
        // The services parameter is a JSON array string with one object per service. The typed
        // deduction replaces allocprice, while isshelves keeps its loaded value.
        JSONArray services = new JSONArray(TestBackend.last("studio.doctor.checkservice").get("services"));
        assertEquals("20", services.getJSONObject(0).getString("allocprice"));
        assertEquals("Y", services.getJSONObject(0).getString("isshelves"));
    }

    /** A doctor of the studio followed by one tap is unfollowed by the next. */
    @Test
    public void aFollowedDoctorIsUnfollowedByTheNextTap() {
        ActivityStudioDoctor doctor = openDoctor("{'studio/doctor/list':{'data':[{'id':'D2','realname':'王医生','studiodocid':'SD2','ismanager':'N',"
                + "'medicalservices':[{'typecode':'001001001','isshelves':'Y','unitprice':'50','allocprice':'10'}]}]},"
                + "'studio/doctor/detail':{'id':'D2','realname':'王医生','user_isfavorite':'false'},'bbs/favorite/insert':{},'bbs/favorite/delete':{}}");
        TextView follow = (TextView) doctor.findViewById(R.id.txt_isfavorite);
        // The follow state arrives with the detail reply, so the label is awaited before the first
        // tap.
        until(() -> "+ 关注".equals(follow.getText().toString()));
        follow.performClick();
        until(() -> "已关注".equals(follow.getText().toString()));
        follow.performClick();
        until(() -> "+ 关注".equals(follow.getText().toString()));
        // The second tap must go to the delete endpoint and name the doctor's id as refrecordid.
        assertEquals("D2", TestBackend.last("bbs/favorite/delete").get("refrecordid"));
    }

    /** Opens the first doctor of studio ST1's list, as its master, with the stand-in answering from backend. */
    private ActivityStudioDoctor openDoctor(String backend) {
        TestBackend.start(backend);
        TestBackend.signIn();
        UserManager.setStudioId("ST1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DoctorListActivity.class)
                .putExtra("studioId", "ST1").putExtra("masterId", "U1");
        DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class, start).setup().get();
        ListView list = (ListView) doctors.findViewById(R.id.lv_list);
        // Header rows come before the data, so the first doctor's index equals the header count.
        int first = list.getHeaderViewsCount();
        // Subtracting headers and footers from the adapter count leaves the doctor rows, and at
        // least one must exist.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - first - list.getFooterViewsCount() > 0);
        list.performItemClick(null, first, 0);

        // Robolectric only records started activities, so the doctor screen is built by hand from
        // the recorded intent.
        ActivityStudioDoctor doctor = Robolectric.buildActivity(ActivityStudioDoctor.class, shadowOf(doctors).getNextStartedActivity()).setup().get();
        return doctor;
    }
}
