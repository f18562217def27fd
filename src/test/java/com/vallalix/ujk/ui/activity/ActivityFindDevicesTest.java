/*
 * Follows a trainer from the find screen to registration. The scan list shows the advertising
 * trainer, and picking it connects over BLE and opens the new-device screen with the advertised
 * device number. Saving there sends the device insert with the type id matched from that number, a
 * nickname built from the type name and the advertised string as serial. The second test opens the
 * new-device screen directly with a number that no listed type has, and expects save to offer the
 * types in a list dialog.
 */
package com.vallalix.ujk.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.vallalix.ujk.Trainer;
import com.yuntongxun.ecdemo.common.dialog.ECListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A trainer found nearby is connected and registered to the user under its type and a nickname. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFindDevicesTest {

    @Test
    public void aFoundTrainerIsConnectedAndRegistered() throws Exception {
        // The type list maps device code 0001 to type id 3 and name DJZ-A.
        TestBackend.start("{'uplus/devicetype/list':{'data':{'devicetypelist':[{'devicetypeid':'3','devicecode':'0001','devicename':'DJZ-A',"
                + "'devicelogo':'http://" + com.ixbelor.shanshanpendi.core.BaseUrlManager.HOST + "/img/djz.png'}]}},'uplus/device/insert':{}}");
        TestBackend.signIn();
        // Trainer is built after sign-in and before the find screen, so the device service is
        // already bound when the screen is created.
        Trainer trainer = new Trainer();
        ActivityFindDevices find = Robolectric.buildActivity(ActivityFindDevices.class).setup().get();
        // The advertised text begins with the device number 0001 that the type list knows.
        trainer.advertise("0001-01-10-80");
        ListView found = (ListView) find.findViewById(R.id.lv_list);
        // Header and footer views are subtracted so the wait is for exactly one found trainer.
        until(() -> found.getAdapter() != null && found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount() == 1);

        // The position is offset by the header count so that the first data row is clicked.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        // The click is expected to open a GATT connection, and only once it exists can the device
        // accept it.
        until(() -> !shadowOf(trainer.device.device).getBluetoothGatts().isEmpty());
        trainer.device.acceptConnection();
        until(() -> find.isFinishing());
        // The next activity is read from the application rather than from the finishing find
        // screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityNewDevice.class.getName(), next.getComponent().getClassName());
        assertEquals("0001", next.getStringExtra("deviceNo"));

        ActivityNewDevice confirm = Robolectric.buildActivity(ActivityNewDevice.class, next).setup().get();
        TextView nickname = (TextView) confirm.findViewById(R.id.input_device_nice_name);
        // The nickname fills in once the type list has loaded: 我的 followed by the matched type
        // name.
        until(() -> "我的DJZ-A".equals(nickname.getText().toString()));
        confirm.findViewById(R.id.txt_save).performClick();
        until(() -> confirm.isFinishing());
        Map<String, String> insert = TestBackend.last("uplus/device/insert");
        assertEquals("3", insert.get("devicetypeid"));
        assertEquals("我的DJZ-A", insert.get("aliasname"));
        // trim() allows whitespace around the advertised string sent as serial.
        assertEquals("0001-01-10-80", insert.get("serialno").trim());
    }

    /** A trainer whose code no listed type has is saved only once its type is picked: save offers the types. */
    @Test
    public void savingATrainerOfAnUnlistedCodeOffersTheTypes() {
        TestBackend.start("{'uplus/devicetype/list':{'data':{'devicetypelist':[{'devicetypeid':'3','devicecode':'0001','devicename':'DJZ-A'}]}}}");
        TestBackend.signIn();
        ActivityNewDevice confirm = Robolectric.buildActivity(ActivityNewDevice.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNewDevice.class).putExtra("deviceNo", "0009")).setup().get();
        // Once the type-list request is seen, the worker and main loopers are drained so its reply
        // is handled before save is pressed.
        until(() -> TestBackend.last("uplus/devicetype/list") != null);
        shadowOf(TestBackend.worker(confirm)).idle();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) confirm.findViewById(R.id.input_device_nice_name)).setText("我的理疗仪");
        confirm.findViewById(R.id.txt_save).performClick();
        // The outcome here is the type dialog being shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ECListDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
