package com.vallalix.ujk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evnofen.parentcyTransport.ACSUtility;
import com.evnofen.parentcyTransport.ACSUtilityService;
import com.ixbelor.shanshanpendi.BleDeviceStandIn;
import com.solrovo.DeviceBLE.DeviceService;
import com.vallalix.ujk.entity.ItemDeviceModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** The electro-stimulation trainer for tests: the app's device service, bound anew to this test's BLE serial service, and the device behind it. */
public final class Trainer {

    public static final String MAC = "C0:15:83:00:00:07";
    private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID SERIAL = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public final BleDeviceStandIn device = new BleDeviceStandIn(MAC, "MUSCSTIM0007", SERVICE, SERIAL);

    public Trainer() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ACSUtilityService.class),
                Robolectric.buildService(ACSUtilityService.class).create().get().onBind(new Intent()));
        // the service is made once a process; each test has its own application to bind it to
        Field instance = DeviceService.class.getDeclaredField("deviceServiceBLE");
        instance.setAccessible(true);
        instance.set(null, null);
        DeviceService.getInstand();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advertises "deviceNo-param-version-power" after the 0x11 marker, as the trainer does. */
    public void advertise(String data) {
        byte[] text = data.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[2 + text.length];
        record[0] = 0x11;
        record[1] = (byte) 0xFF;
        System.arraycopy(text, 0, record, 2, text.length);
        device.advertise(-50, record);
    }

    /** Connects the app to the trainer as a picked device (what the find screen leaves). */
    public void connect() {
        ItemDeviceModule item = new ItemDeviceModule();
        item.setId(MAC);
        item.setBlePort(DeviceService.getInstand().bleUtil.new blePort(device.device));
        DeviceService.getInstand().setItemDeviceModule(item);
        DeviceService.getInstand().sendConnect();
        shadowOf(Looper.getMainLooper()).idle();
        device.acceptConnection();
    }

    /** A heartbeat frame: phase, channel currents in tenths of mA, running (1) or waiting (2), state, remaining seconds. */
    public void heartbeat(int phase, int left, int right, int running, int state, int remain) {
        int sum = 's' + 1 + phase + left + right + 80 + running + state + remain;
        device.play(SERIAL, String.format("DATA:s,1,%d,%d,%d,80,%d,%d,%d,0,%d\r\n", phase, left, right, running, state, remain, sum)
                .getBytes(StandardCharsets.US_ASCII));
    }

    public String lastCommand() {
        return new String(device.lastWritten(), StandardCharsets.US_ASCII);
    }
}
