/*
 * Drives the ECG fragment inside MyHealthActivity against a simulated BLE monitor. After the
 * connect tap, the monitor advertises and accepts the GATT link, then answers each command the app
 * writes with a frame on NOTIFY. The first test makes the upload fail. It checks that the reading
 * is shown, kept in HeartRateHLog with save "n", and sent with its heart rate and samples on a
 * sync tap after the backend restarts. The second stores a reading and taps sync while the opening
 * upload may run, then expects one upload request. The third grants write credit first.
 */
package com.vallalix.ujk.ui.fragment;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.BleDeviceStandIn;
import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.ixbelor.shanshanpendi.db.base.Database;
import com.ixbelor.shanshanpendi.db.base.DatabaseHelper;
import com.vallalix.ujk.db.table.HeartRateHLog;
import com.vallalix.ujk.ui.activity.MyHealthActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

import java.util.Collections;
import java.util.UUID;

import static com.ixbelor.shanshanpendi.BleDeviceStandIn.ecgFrame;
import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A reading from the ECG monitor (its handshake over the in-tree BLE controller) is shown, uploaded, kept when the upload fails and synced later. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHeartRateMainTest {

    /**
     * The notify characteristic on which every reply to the app is played.
     */
    private static final UUID NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    /** Answers once the app has written the command (byte 7 of its frame). */
    private static void answer(BleDeviceStandIn monitor, int command, byte[] reply) {
        // Waits for a written frame longer than 7 bytes whose byte 7 equals the command. The mask
        // compares the byte as unsigned, so 0xb2, stored as -78, matches 178.
        until(() -> monitor.lastWritten() != null && monitor.lastWritten().length > 7 && (monitor.lastWritten()[7] & 0xff) == command);
        monitor.play(NOTIFY, reply);
    }

    @Test
    public void aReadingIsSavedAndSynced() throws Exception {
        // The upload route answers with statuscode "9999", so the first upload does not save the
        // reading.
        TestBackend.start("{'v4.1.4.ecgLogService.uploadLog':{'statuscode':'9999','statusmsg':'busy'}}");
        TestBackend.signIn();
        MyHealthActivity activity = Robolectric.buildActivity(MyHealthActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.llayout_swicth_device)).getChildAt(1).performClick();
        until(() -> activity.findViewById(R.id.flayout_conn_ble) != null);
        BleDeviceStandIn monitor = new BleDeviceStandIn("F4:00:00:00:00:01", "finltop", UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"),
                NOTIFY, UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"));
        activity.findViewById(R.id.flayout_conn_ble).performClick();
        monitor.advertise(-50, new byte[0]);
        // The connection is accepted only once the app has opened its GATT client.
        until(() -> !shadowOf(monitor.device).getBluetoothGatts().isEmpty());
        monitor.acceptConnection();
        answer(monitor, 0xb2, ecgFrame(0x02));                                // broadcast search: an ECG monitor
        answer(monitor, 0xfc, ecgFrame(0x04, 0xfc, 0x02));                    // working mode: continuous
        answer(monitor, 0xfe, ecgFrame(10, 0x01, 0x01, 0x00, 72, 100, 110, 120, 130)); // ready: heart rate 72, four samples
        monitor.play(NOTIFY, ecgFrame(0x03, 0xfe));                           // end of the reading
        // The monitor drops the link after the end frame.
        shadowOf(monitor.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);

        TextView rate = (TextView) activity.findViewById(R.id.textView25);
        until(() -> "72".equals(rate.getText().toString()) && TestBackend.last("v4.1.4.ecgLogService.uploadLog") != null);
        // the failed upload keeps the reading for a later sync
        until(() -> !DatabaseHelper.getInstand().getObjectList(HeartRateHLog.class, Collections.singletonMap("save", "n")).isEmpty());
        // A kept reading leaves the sync label showing "同步数据".
        assertEquals("同步数据", ((TextView) activity.findViewById(R.id.txt_sy_state_text)).getText().toString());

        // The restart drops the earlier upload request, so the next wait sees only the one made by
        // the sync tap.
        TestBackend.start("{}");
        activity.findViewById(R.id.flayout_sy_data).performClick();
        until(() -> TestBackend.last("v4.1.4.ecgLogService.uploadLog") != null);
        // logJsonArr holds the uploaded readings as JSON array text.
        JSONArray logs = new JSONArray(TestBackend.last("v4.1.4.ecgLogService.uploadLog").get("logJsonArr"));
        assertEquals(72, logs.getJSONObject(0).getInt("bmp"));
        // The stored samples lead the measure data, followed by a comma; the rest of the text is
        // not checked.
        assertTrue(logs.getJSONObject(0).getString("measuredata").startsWith("100,110,120,130,"));
        until(() -> "数据同步完成".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap on sync while the upload started on opening still runs sends the stored reading once. */
    @Test
    public void aSyncTapDuringTheOpeningUploadSendsTheReadingOnce() {
        // The backend is kept so that every upload request can be counted, not just the last one.
        BackendStandIn backend = TestBackend.start("{}");
        TestBackend.signIn();
        HeartRateHLog stored = new HeartRateHLog();
        stored.setUserid("U1");
        stored.setSave("n");
        stored.setMeasuredata("100,110");
        // The table is created before the insert, because nothing has created it by this point in
        // the test.
        DatabaseHelper.getInstand().execSql(Database.createTableSql(HeartRateHLog.class));
        DatabaseHelper.getInstand().inertEntity(stored);
        MyHealthActivity activity = Robolectric.buildActivity(MyHealthActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.llayout_swicth_device)).getChildAt(1).performClick();
        // Pending transactions run now, so the ECG fragment and its sync button exist before the
        // tap.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.flayout_sy_data).performClick();
        // The ECG fragment's worker looper is drained, so both the opening upload and the tap's
        // upload have run before the count.
        shadowOf(TestBackend.worker(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container2))).idle();
        // Exactly one upload request means the stored reading was sent once.
        assertEquals(1, backend.requests("v4.1.4.ecgLogService.uploadLog").size());
    }

    @Test
    public void aMonitorPacingWritesByCreditGetsTheHandshake() {
        TestBackend.start("{}");
        TestBackend.signIn();
        MyHealthActivity activity = Robolectric.buildActivity(MyHealthActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.llayout_swicth_device)).getChildAt(1).performClick();
        until(() -> activity.findViewById(R.id.flayout_conn_ble) != null);
        // An extra characteristic through which the monitor grants write credit, passed as the
        // sixth argument.
        UUID credit = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb");
        BleDeviceStandIn monitor = new BleDeviceStandIn("F4:00:00:00:00:02", "finltop", UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"),
                NOTIFY, UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb"), credit);
        activity.findViewById(R.id.flayout_conn_ble).performClick();
        monitor.advertise(-50, new byte[0]);
        until(() -> !shadowOf(monitor.device).getBluetoothGatts().isEmpty());
        monitor.acceptConnection();
        // The credit is granted before the handshake, so the app's first command can be written.
        monitor.play(credit, new byte[]{1, (byte) 200});                      // the monitor grants 200 writes
        answer(monitor, 0xb2, ecgFrame(0x02));
        answer(monitor, 0xfc, ecgFrame(0x04, 0xfc, 0x02));
        answer(monitor, 0xfe, ecgFrame(10, 0x01, 0x01, 0x00, 72, 100, 110, 120, 130));
        monitor.play(NOTIFY, ecgFrame(0x03, 0xfe));
        shadowOf(monitor.device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);

        TextView rate = (TextView) activity.findViewById(R.id.textView25);
        // the upload's toast is waited for, so that it isn't posted into the next test
        until(() -> "72".equals(rate.getText().toString()) && "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
