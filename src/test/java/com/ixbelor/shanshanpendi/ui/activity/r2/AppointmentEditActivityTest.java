/*
 * Walks a booking through four screens. AppointmentEditActivity takes the patient form,
 * AppointmentTreatActivity lists the studio's workdays and opens a time-slot dialog,
 * AppointmentMessageActivity submits the booking, and AppointmentListActivity comes last. Each
 * screen is built from the intent the previous one started, so the extras handed between them,
 * such as the studio id and the booking date, are part of what is tested. The failure cases cover
 * a refused insert and a studio lookup that errors without stopping the booking. A last check
 * covers how the list screen handles the volume key.
 */
package com.ixbelor.shanshanpendi.ui.activity.r2;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.core.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Booking a treatment: the patient form, a free day of the studio, a time slot, the confirmation and the bookings list. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentEditActivityTest {

    @Test
    public void aFreeSlotIsBookedForThePatient() {
        // The first day has nine of ten places taken and the second has none. The morning slot is
        // full at 5 of 5 and the afternoon has room at 1 of 5.
        TestBackend.start("{'booking/workday/list':{'data':[{'calander':'2099-01-05','calanderweekcn':'周一','capacity':'10','bookingcount':'9'},"
                + "{'calander':'2099-01-06','calanderweekcn':'周二','capacity':'10','bookingcount':'0'}]},"
                + "'booking/workday/gettimeschedule':{'data':[{'starttime':'08:00','endtime':'12:00','capacity':'5','bookingcount':'5'},"
                + "{'starttime':'14:00','endtime':'17:00','capacity':'5','bookingcount':'1'}]},"
                + "'booking/schedule/insert':{'invaliddate':'2099-01-05 14:30:00'}}");
        TestBackend.signIn();
        // The realname set here is what later reaches customername on insert.
        UserManager.getUserInfo().setRealname("张三");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AppointmentEditActivity.class)
                .putExtra("studioid", "S1").putExtra("studioName", "康复工作室");
        AppointmentEditActivity form = Robolectric.buildActivity(AppointmentEditActivity.class, edit).setup().get();
        ((EditText) form.findViewById(R.id.et_age)).setText("40");
        // Only the age is typed before the form is submitted.
        form.findViewById(R.id.btn_submit).performClick();
        Intent treat = shadowOf(form).getNextStartedActivity();
        assertEquals(AppointmentTreatActivity.class.getName(), treat.getComponent().getClassName());

        AppointmentTreatActivity days = Robolectric.buildActivity(AppointmentTreatActivity.class, treat).setup().get();
        ListView list = (ListView) days.findViewById(R.id.lv_list);
        // A count above the header and footer views means the workday rows have arrived.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("S1", TestBackend.last("booking/workday/list").get("studioid"));
        View root = days.getWindow().getDecorView();
        // Measuring and laying out the window at a fixed 720 by 1280 makes the ListView create its
        // child views; before layout it has none to count.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        ((EditText) days.findViewById(R.id.et_symptom)).setText("腰痛");
        // The first row after any headers is the first day, so its treat button asks for that
        // day's schedule.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_treat).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2099-01-05", TestBackend.last("booking/workday/gettimeschedule").get("workday"));
        // Cell 0 of the dialog grid yields the 14:00-17:00 slot, so the full morning slot does not
        // come first.
        GridView afternoon = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.treat_grid);
        afternoon.getAdapter().getView(0, null, afternoon).findViewById(R.id.item_schedule).performClick();
        Intent message = shadowOf(days).getNextStartedActivity();
        // The chosen day and the slot's start and end are joined into one bookingdate string for
        // the confirm screen.
        assertEquals("2099-01-05 14:00-17:00", message.getStringExtra("bookingdate"));

        AppointmentMessageActivity confirm = Robolectric.buildActivity(AppointmentMessageActivity.class, message).setup().get();
        confirm.findViewById(R.id.btn_messagesubmit).performClick();
        until(() -> TestBackend.last("booking/schedule/insert") != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit) != null);
        Map<String, String> booked = TestBackend.last("booking/schedule/insert");
        // The insert keeps only the start of the range, so the day plus 14:00-17:00 is sent as the
        // day plus 14:00.
        assertEquals("2099-01-05 14:00", booked.get("bookingdate"));
        assertEquals("张三", booked.get("customername"));
        // The symptom typed on the workday screen is carried through the intents and sent as
        // remark.
        assertEquals("腰痛", booked.get("remark"));
        Dialog done = ShadowDialog.getLatestDialog();
        // Confirming the success dialog moves on to the bookings list.
        done.findViewById(R.id.tv_submit).performClick();
        assertEquals(AppointmentListActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedBookingSaysItFailed() {
        // The insert answers statuscode 9001, which the confirm screen treats as a failure.
        TestBackend.start("{'booking/schedule/insert':{'statuscode':'9001','statusmsg':'预约已满'}}");
        TestBackend.signIn();
        Intent message = new Intent(RuntimeEnvironment.getApplication(), AppointmentMessageActivity.class)
                .putExtra("studioid", "S1").putExtra("bookingdate", "2099-01-05 14:00-17:00");
        AppointmentMessageActivity confirm = Robolectric.buildActivity(AppointmentMessageActivity.class, message).setup().get();
        confirm.findViewById(R.id.btn_messagesubmit).performClick();
        // The failure is shown as a toast with the alt_save_failed string.
        until(() -> ShadowToast.showedToast(confirm.getString(R.string.alt_save_failed)));
    }

    @Test
    public void aStudioWhoseDetailsCantBeHadStillTakesTheBooking() {
        // getStudio fails while the insert succeeds, and the success dialog must still appear.
        TestBackend.start("{'studio/getStudio':{'statuscode':'9001','statusmsg':'服务繁忙'},'booking/schedule/insert':{'invaliddate':'2099-01-05 14:30:00'}}");
        TestBackend.signIn();
        Intent message = new Intent(RuntimeEnvironment.getApplication(), AppointmentMessageActivity.class)
                .putExtra("studioid", "S1").putExtra("bookingdate", "2099-01-05 14:00-17:00");
        AppointmentMessageActivity confirm = Robolectric.buildActivity(AppointmentMessageActivity.class, message).setup().get();
        confirm.findViewById(R.id.btn_messagesubmit).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit) != null);
    }

    @Test
    public void theBookingsListLeavesTheVolumeKeyToTheSystem() {
        TestBackend.start("{}");
        TestBackend.signIn();
        AppointmentListActivity bookings = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
        // onKeyDown returns false for volume up, so the screen does not consume the key.
        assertFalse(bookings.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
