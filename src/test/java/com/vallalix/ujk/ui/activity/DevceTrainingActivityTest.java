/*
 * Tests the screens reached from DevceTrainingActivity. Each test builds that activity, taps a
 * row, and builds the next screen from the intent it started. The device list is tested for
 * renaming, for deleting with and without a current device, and for connecting a listed trainer
 * after a BLE scan. The other tests cover a new picture that is uploaded and then sent with the
 * device update, and the training log list. Each test starts the backend with its own routes and
 * reads the parameters of the last request with TestBackend.last.
 */
package com.vallalix.ujk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.TestBackend;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.Trainer;
import com.vallalix.ujk.core.UserManager;
import com.vallalix.ujk.entity.DeviceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab's device screen: the user's trainers (rename, remove) and the training log. */
@RunWith(RobolectricTestRunner.class)
public class DevceTrainingActivityTest {

    /**
     * Builds the device screen, taps the row with the given view id, and returns the intent that
     * tap started.
     */
    private static Intent opened(int row) {
        DevceTrainingActivity devices = Robolectric.buildActivity(DevceTrainingActivity.class).setup().get();
        devices.findViewById(row).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits for exactly count data rows, then measures the list and lays it out at 480 by 2000.
     * This gives getChildAt real row views to click.
     */
    private static ListView rows(android.app.Activity activity, int count) {
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void aTrainerIsRenamedAndRemoved() {
        TestBackend.start("{'uplus/device/listbyusermobiletoken':{'data':{'devicelist':[{'deviceid':'D1','aliasname':'卧室','uuid':'00:11:22:33:44:55','modelno':'0001'}]}},"
                + "'uplus/device/update':{},'uplus/device/delete':{}}");
        TestBackend.signIn();
        ActivityMyDevices mine = Robolectric.buildActivity(ActivityMyDevices.class, opened(R.id.ll_devce_state)).setup().get();
        ListView list = rows(mine, 1);

        // The edit button in the first data row starts ActivityModifilyDevice, which is built from
        // that intent.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.txt_edit).performClick();
        ActivityModifilyDevice edit = Robolectric.buildActivity(ActivityModifilyDevice.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.input_device_nice_name)).setText("客厅");
        edit.findViewById(R.id.txt_save).performClick();
        until(() -> edit.isFinishing());
        // The update carries the new alias typed into the edit screen.
        assertEquals("客厅", TestBackend.last("uplus/device/update").get("aliasname"));

        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.txt_del).performClick();
        // Idling the main looper lets the delete confirmation dialog show.
        shadowOf(Looper.getMainLooper()).idle();
        // Broadcasts are cleared just before the confirm, so any broadcast seen afterwards follows
        // the deletion.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the list is fetched again, and the trainer home told to reload
        until(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // The delete request names the listed device D1.
        assertEquals("D1", TestBackend.last("uplus/device/delete").get("deviceid"));
    }

    /** A trainer's new picture is saved with it. */
    @Test
    public void aTrainersNewPictureIsSaved() throws Exception {
        // The upload answers with a url. The test later expects the update's portrait as
        // "/upload/d9.png".
        TestBackend.start("{'image/upload':{'url':'{base}upload/d9.png'},'uplus/device/update':{}}");
        TestBackend.signIn();
        // The camera and storage permissions are granted and storage is mounted, so the picture
        // path can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the file provider keeps the storage folder it first saw; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        DeviceModule device = new DeviceModule();
        device.setDeviceid("D1");
        ActivityModifilyDevice edit = Robolectric.buildActivity(ActivityModifilyDevice.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityModifilyDevice.class).putExtra("deviceModule", device)).setup().get();
        ((TextView) edit.findViewById(R.id.input_device_nice_name)).setText("卧室");
        // a photo from the camera, then the crop app writes its file
        edit.findViewById(R.id.civ_device_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera).performClick();
        // The camera's result comes back as OK with no data intent.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The bytes are arbitrary; they give the upload a file to read under that name.
        Files.write(new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg").toPath(), new byte[]{1, 2, 3});
        // This second result is the crop's.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, null);
        until(() -> TestBackend.last("image/upload") != null);
        // The upload's answer is handled on the screen's worker looper and then on the main
        // looper. Both are drained so the url is stored before save is tapped.
        shadowOf(TestBackend.worker(edit)).idle();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.txt_save).performClick();
        until(() -> edit.isFinishing());
        assertEquals("/upload/d9.png", TestBackend.last("uplus/device/update").get("portrait"));
    }

    /** The connected trainer is removed while no trainer is the current one, as after registering a first trainer. */
    @Test
    public void theConnectedTrainerIsRemovedWithNoCurrentOne() throws Exception {
        // The listed device's uuid is Trainer.MAC, so the list holds the trainer connected below.
        TestBackend.start("{'uplus/device/listbyusermobiletoken':{'data':{'devicelist':[{'deviceid':'D1','aliasname':'卧室','uuid':'" + Trainer.MAC
                + "','modelno':'0001'}]}},'uplus/device/delete':{}}");
        TestBackend.signIn();
        new Trainer().connect();
        // With no current device module, the delete runs for a connected trainer that is not the
        // current one.
        UserManager.setDeviceModule(null);
        ActivityMyDevices mine = Robolectric.buildActivity(ActivityMyDevices.class, opened(R.id.ll_devce_state)).setup().get();
        ListView list = rows(mine, 1);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.txt_del).performClick();
        // Idling the main looper lets the confirmation dialog show.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> TestBackend.last("uplus/device/delete") != null);
        assertEquals("D1", TestBackend.last("uplus/device/delete").get("deviceid"));
    }

    /** A listed trainer, picked and confirmed, is connected once it is found near the phone; its first heartbeat closes the list. */
    @Test
    public void aListedTrainerIsConnected() throws Exception {
        TestBackend.start("{'uplus/device/listbyusermobiletoken':{'data':{'devicelist':[{'deviceid':'D1','aliasname':'卧室','uuid':'" + Trainer.MAC + "','modelno':'0001'}]}}}");
        TestBackend.signIn();
        // The trainer is not connected here; the app has to reach it through the scan.
        Trainer trainer = new Trainer();
        ActivityMyDevices mine = Robolectric.buildActivity(ActivityMyDevices.class, opened(R.id.ll_devce_state)).setup().get();
        ListView list = rows(mine, 1);
        // The row is clicked with its child view, which the item handler receives.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the scan is started on a worker thread: the flag is set before the callback is registered
        until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // The advertised string is used as it stands.
        trainer.advertise("0001-01-10-80");
        // The wait lasts until the app opens a GATT client to the trainer, and only then is the
        // connection accepted.
        until(() -> !shadowOf(trainer.device.device).getBluetoothGatts().isEmpty());
        trainer.device.acceptConnection();
        trainer.heartbeat(1, 0, 0, 2, 1, 600);
        until(() -> mine.isFinishing());
        // DeviceService now reports the trainer's MAC as the current device.
        assertEquals(Trainer.MAC, DeviceService.getInstand().getItemDeviceModule().getId());
    }

    @Test
    public void theTrainingLogListsTheSessions() {
        // The log route answers with one session under datas.content.
        TestBackend.start("{'uplus/traininglog/list':{'datas':{'content':[{'deviceportrait':'','workoutname':'颈肩放松','partname':'颈部','starttime':'2026-12-01 08:00:00','duration':600}]}}}");
        TestBackend.signIn();
        TrainingLogListActivity log = Robolectric.buildActivity(TrainingLogListActivity.class, opened(R.id.ll_tramd_log)).setup().get();
        ListView list = rows(log, 1);
        assertEquals("颈肩放松", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_traning_plan)).getText().toString());
        // The first page requested is "0".
        assertEquals("0", TestBackend.last("uplus/traininglog/list").get("page"));
    }
}
