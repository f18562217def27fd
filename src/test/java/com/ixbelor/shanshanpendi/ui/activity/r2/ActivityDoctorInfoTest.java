/*
 * Tests ActivityDoctorInfo with a scripted doctor who offers one picture consultation and has one
 * rating. The first test waits for the doctor's name, the price and the rating row, then taps the
 * consultation. It expects the service check to send the service's keepingid and a payment sheet
 * to appear showing the total. Confirming the sheet saves an order through al.order.save and
 * starts ActivityCommonPay with type 2. The second test toggles following through
 * bbs/favorite/insert and bbs/favorite/delete.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.pay.ui.activity.ActivityCommonPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doctor page: the doctor, his service prices and ratings; buying the picture consultation saves an order and opens the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDoctorInfoTest {

    @Test
    public void showsTheDoctorAndItsRatingsAndABoughtServiceGoesToPay() {
        // The service's typecode and isshelves Y mark it as the picture consultation on sale;
        // unitprice 20 sets the price and keepingid 31 identifies it in the check and in the
        // order.
        TestBackend.start("{'studio/getDoctorInfo':{'id':'D1','realname':'王医生','jobtitle':'主任医师','studiodocid':7,'data':[],"
                + "'medicalservices':[{'typecode':'001001001','typename':'图文咨询','unitprice':'20','isshelves':'Y','keepingid':'31','currencyexrate':'100'}]},"
                + "'scoring.base.list':{'datas':{'content':[{'scoring':'5','comment':'很耐心','scoringbyname':'张三'}]}},"
                + "'al.order.save':{'data':{'orderid':'O1','documentamt':'20.00'}}}");
        TestBackend.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityDoctorInfo.class)
                .putExtra("id", "D1").putExtra("studioId", "S1");
        ActivityDoctorInfo screen = Robolectric.buildActivity(ActivityDoctorInfo.class, open).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.txt_name);
        until(() -> "王医生".equals(name.getText().toString()));
        assertEquals("D1", TestBackend.last("studio/getDoctorInfo").get("doctorId"));
        // The unitprice string "20" is shown with two decimals and a per-visit suffix.
        assertEquals("￥20.00元/次", ((TextView) screen.findViewById(R.id.doctor_consultation)).getText().toString());

        until(() -> TestBackend.last("scoring.base.list") != null);
        ListView ratings = (ListView) screen.findViewById(R.id.lv_list);
        // Ratings load after the doctor info, so the list is read only once it holds a row beyond
        // the headers and footers.
        until(() -> ratings.getAdapter() != null && ratings.getAdapter().getCount() > ratings.getHeaderViewsCount() + ratings.getFooterViewsCount());
        assertEquals("D1", TestBackend.last("scoring.base.list").get("entityid"));
        android.view.View rating = ratings.getAdapter().getView(ratings.getHeaderViewsCount(), null, ratings);
        assertEquals("很耐心", ((TextView) rating.findViewById(R.id.txt_comment)).getText().toString());
        // A scoring of 5 is shown as the top label, "strongly recommend".
        assertEquals("强烈推荐", ((TextView) rating.findViewById(R.id.txt_mark)).getText().toString());

        screen.findViewById(R.id.div_doctor_consultation).performClick();
        // The sheet is shown only after the service check answers, so the test waits until the
        // latest dialog is showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Map<String, String> check = TestBackend.last("studio.doctor.checkservice");
        assertEquals("31", check.get("keepingid"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's total row must have a background set.
        assertNotNull(((View) sheet.findViewById(R.id.txt_pay_total).getParent()).getBackground());
        assertEquals("￥20.00元", ((TextView) sheet.findViewById(R.id.txt_pay_total)).getText().toString());
        sheet.findViewById(R.id.tv_medicalfinish).performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityCommonPay.class.getName(), pay.getComponent().getClassName());
        // Type 2 tells the pay screen what kind of payment this is; the order content must carry
        // the amount and the keepingid as skuid.
        assertEquals(2, pay.getIntExtra("type", 0));
        String order = TestBackend.last("al.order.save").get("ordercontent");
        assertTrue(order, order.contains("\"documentamt\":\"20.00\"") && order.contains("\"skuid\":\"31\""));
    }

    @Test
    public void aFollowedDoctorIsUnfollowedByTheSecondTap() {
        // user_isfavorite 'false' makes the screen start in the not-followed state, with the "+
        // follow" label.
        TestBackend.start("{'studio/getDoctorInfo':{'id':'D1','realname':'王医生','user_isfavorite':'false','data':[]}}");
        TestBackend.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityDoctorInfo.class)
                .putExtra("id", "D1").putExtra("studioId", "S1");
        ActivityDoctorInfo screen = Robolectric.buildActivity(ActivityDoctorInfo.class, open).setup().get();
        TextView follow = (TextView) screen.findViewById(R.id.txt_isfavorite);
        // Each tap waits for the label to change, because the label is switched only after the
        // favorite request returns; both requests carry the doctor id as refrecordid.
        until(() -> "+ 关注".equals(follow.getText().toString()));
        follow.performClick();
        until(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("D1", TestBackend.last("bbs/favorite/insert").get("refrecordid"));
        follow.performClick();
        until(() -> "+ 关注".equals(follow.getText().toString()));
        assertEquals("D1", TestBackend.last("bbs/favorite/delete").get("refrecordid"));
    }
}
