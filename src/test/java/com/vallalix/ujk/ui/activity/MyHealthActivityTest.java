/*
 * Builds MyHealthActivity against a backend that lists one device of type 3. The first test waits
 * for the device name, one program row and a program request filtered by devicetypeid 3. It then
 * opens the switch panel and picks its second child, and expects FragmentHeartRateMain in
 * fragment_container2 in place of the fragment tagged "djz-a", with a background set. The second
 * test waits for the connecting status and a registered LE scan callback before the trainer
 * advertises. After the GATT link is accepted, it expects the open status and the trainer's MAC as
 * the current device.
 */
package com.vallalix.ujk.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.Trainer;
import com.vallalix.ujk.ui.fragment.FragmentHeartRateMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health hub's device screen: the trainer home with the user's device and its programs, and the switch to the ECG. */
@RunWith(RobolectricTestRunner.class)
public class MyHealthActivityTest {

    @Test
    public void trainerHomeShowsTheDeviceAndItsProgramsAndSwitchesToTheEcg() {
        TestBackend.start("{'uplus/device/listbyusermobiletoken':{'data':{'devicelist':[{'deviceid':'D1','aliasname':'卧室','uuid':'00:11:22:33:44:55','modelno':'0001','devicetypeid':'3'}]}},"
                + "'uplus/workout/listbycategory':{'data':{'workoutlist':[{'workoutid':'W1','name':'颈肩放松','duration':'600','devicetypeid':'3'}]}},"
                + "'param/getparambycode':{'datalist':[{'paramvalue':'30'}]}}");
        TestBackend.signIn();
        MyHealthActivity activity = Robolectric.buildActivity(MyHealthActivity.class).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.txt_device_name);
        // The shown name is the device's aliasname.
        until(() -> "卧室".equals(name.getText().toString()));
        final ListView programs = (ListView) activity.findViewById(R.id.lv_list);
        until(() -> programs.getAdapter() != null && programs.getAdapter().getCount() - programs.getHeaderViewsCount() - programs.getFooterViewsCount() == 1);
        // the programs of the device's type (a first load asks for every program)
        until(() -> "3".equals(TestBackend.last("uplus/workout/listbycategory").get("devicetypeid")));
        // Tapping the switch icon shows the panel, and the next line checks its visibility.
        activity.findViewById(R.id.iv_swtich_device).performClick();
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.llayout_swicth_device);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The second child of the panel switches to the ECG.
        panel.getChildAt(1).performClick();
        // Idling the main looper commits the fragment transaction before the lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment ecg = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container2);
        assertTrue(ecg instanceof FragmentHeartRateMain);
        // It takes the trainer page's place.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("djz-a"));
        // The ECG fragment's view must have a background set.
        assertNotNull(ecg.getView().getBackground());
    }

    /** The home card connects the user's saved trainer by itself once it is found near the phone. */
    @Test
    public void theHomeCardReconnectsTheSavedTrainer() throws Exception {
        TestBackend.start("{'uplus/device/listbyusermobiletoken':{'data':{'devicelist':[{'deviceid':'D1','aliasname':'卧室','uuid':'" + Trainer.MAC
                + "','modelno':'0001','devicetypeid':'3'}]}}}");
        TestBackend.signIn();
        // The trainer exists unconnected, so the app has to find it by scanning.
        Trainer trainer = new Trainer();
        MyHealthActivity activity = Robolectric.buildActivity(MyHealthActivity.class).setup().get();
        final TextView status = (TextView) activity.findViewById(R.id.txt_device_status);
        // the scan is started on a worker thread: the flag is set before the callback is registered
        until(() -> "连接中...".equals(status.getText().toString())
                && !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        trainer.advertise("0001-01-10-80");
        until(() -> !shadowOf(trainer.device.device).getBluetoothGatts().isEmpty());
        trainer.device.acceptConnection();
        // Once the link is accepted, the status shows the device_status_open string.
        until(() -> RuntimeEnvironment.getApplication().getString(R.string.device_status_open).equals(status.getText().toString()));
        assertEquals(Trainer.MAC, DeviceService.getInstand().getItemDeviceModule().getId());
    }
}
