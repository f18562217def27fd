// Stand-in for the body-fat scale SDK's service (zalvotia.net.cn.iweightlibrary, not served): keeps the scale's GATT link and plays back its frames.
package zalvotia.net.cn.iweightlibrary.wby;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import zalvotia.net.cn.iweightlibrary.entity.BodyFatData;
import zalvotia.net.cn.iweightlibrary.entity.User;
import zalvotia.net.cn.iweightlibrary.entity.WeightData;
import zalvotia.net.cn.iweightlibrary.utils.ZalvotiaBleConfig;

/**
 * The maker's scale protocol can't be had, so the stand-in reads its own frames, in the framing the
 * same maker's nutrition scale uses: 8 bytes {0xAC, 0x02, d0, d1, d2, d3, cmd, sum}, sum being the
 * low byte of d0..cmd. The scale notifies on ffb2 of service ffb0 and is written on ffb1.
 * From the scale: 0xCE weight (d0d1 = kg x 10); 0xB1..0xB5 a body-composition result, two values
 * a frame, d0d1 and d2d3, x 10 (B1 BMI, fat %; B2 subcutaneous fat %, visceral index; B3 muscle %,
 * BMR; B4 bone kg, water %; B5 body age, protein %), handed on after B5 stamped with the date and
 * time ("yyyy-MM-dd", "HH:mm:ss") of the scale's clock, which syncDate set; 0xD0 a status (d0 = the
 * SettingStatus ordinal); 0xD1 the version (d0.d1.d2). To the scale: 0xFA user (id, sex, age,
 * height), 0xFB user update, 0xFC unit, 0xFD date (yy, MM, dd), 0xF7 version query.
 * Link states: 0 disconnected, 1 connected, 2 services found, 3 notifications on.
 */
@SuppressLint("MissingPermission")
public class WBYService extends Service {

    public static final UUID SERVICE_UUID = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final String EXTRA_DEVICE_ADDRESS = "zalvotia.net.cn.EXTRA_DEVICE_ADDRESS";

    /** What the scale reports, on the main thread. */
    public interface Callbacks {
        void onStateChanged(String address, int state);

        void onError(String message, int errorCode);

        void onGetWeightData(WeightData weightData);

        void onGetSettingStatus(ZalvotiaBleConfig.SettingStatus status);

        void onGetResult(int resultType, String result);

        void onGetFatData(boolean isHistory, BodyFatData bodyFatData);
    }

    public class WBYBinder extends Binder {

        public void setCallbacks(Callbacks callbacks) {
            WBYService.this.callbacks = callbacks;
        }

        public boolean isConnected() {
            return connected;
        }

        public void disconnect() {
            if (gatt != null) {
                gatt.disconnect();
            }
        }

        public void queryBleVersion() {
            write(0, 0, 0, 0, 0xF7);
        }

        public void syncUser(User user) {
            write(user.getId(), user.getSex(), user.getAge(), user.getHeight(), 0xFA);
        }

        public void updateUser(User user) {
            write(user.getId(), user.getSex(), user.getAge(), user.getHeight(), 0xFB);
        }

        public void syncUnit(byte unit) {
            write(unit, 0, 0, 0, 0xFC);
        }

        public void syncDate() {
            Calendar c = Calendar.getInstance();
            write(c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0xFD);
        }
    }

    private final WBYBinder binder = new WBYBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callbacks callbacks;
    private BluetoothGatt gatt;
    private String address;
    private boolean connected;
    private BodyFatData pending;
    private double lastWeight;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String target = intent == null ? null : intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (target != null && adapter != null && !connected) {
            if (gatt != null) {
                gatt.close();
            }
            address = target;
            gatt = adapter.getRemoteDevice(target).connectGatt(this, false, gattCallback);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    static byte[] frame(int d0, int d1, int d2, int d3, int cmd) {
        byte[] bytes = {(byte) 0xAC, 0x02, (byte) d0, (byte) d1, (byte) d2, (byte) d3, (byte) cmd, 0};
        int sum = 0;
        for (int i = 2; i < 7; i++) {
            sum += bytes[i] & 0xff;
        }
        bytes[7] = (byte) sum;
        return bytes;
    }

    private void write(int d0, int d1, int d2, int d3, int cmd) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic line = service == null ? null : service.getCharacteristic(WRITE_UUID);
        if (line != null && connected) {
            line.setValue(frame(d0, d1, d2, d3, cmd));
            gatt.writeCharacteristic(line);
        }
    }

    private void state(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    callbacks.onStateChanged(address, state);
                }
            }
        });
    }

    /** Reads one frame from the scale; a frame with a bad header, length or sum is dropped. */
    void onFrame(byte[] b) {
        if (b == null || b.length != 8 || (b[0] & 0xff) != 0xAC || frame(b[2], b[3], b[4], b[5], b[6])[7] != b[7] || callbacks == null) {
            return;
        }
        double first = ((b[2] & 0xff) << 8 | (b[3] & 0xff)) / 10.0;
        double second = ((b[4] & 0xff) << 8 | (b[5] & 0xff)) / 10.0;
        switch (b[6] & 0xff) {
            case 0xCE:
                lastWeight = first;
                callbacks.onGetWeightData(new WeightData(first));
                break;
            case 0xB1:
                pending = new BodyFatData();
                pending.setBmi(first);
                pending.setBfr(second);
                break;
            case 0xB2:
                if (pending != null) {
                    pending.setSfr(first);
                    pending.setUvi((int) second);
                }
                break;
            case 0xB3:
                if (pending != null) {
                    pending.setRom(first);
                    pending.setBmr(second);
                }
                break;
            case 0xB4:
                if (pending != null) {
                    pending.setBm(first);
                    pending.setVwc(second);
                }
                break;
            case 0xB5:
                if (pending != null) {
                    pending.setBodyAge((int) first);
                    pending.setPp(second);
                    pending.setWeight(lastWeight);
                    Date now = new Date();
                    pending.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
                    pending.setTime(new SimpleDateFormat("HH:mm:ss", Locale.US).format(now));
                    BodyFatData result = pending;
                    pending = null;
                    callbacks.onGetFatData(false, result);
                }
                break;
            case 0xD0:
                ZalvotiaBleConfig.SettingStatus[] all = ZalvotiaBleConfig.SettingStatus.values();
                callbacks.onGetSettingStatus(all[Math.min(b[2] & 0xff, all.length - 1)]);
                break;
            case 0xD1:
                callbacks.onGetResult(0, (b[2] & 0xff) + "." + (b[3] & 0xff) + "." + (b[4] & 0xff));
                break;
            default:
                break;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        connected = true;
                        state(1);
                        g.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        boolean was = connected;
                        connected = false;
                        if (was) {
                            state(0);
                        } else if (callbacks != null) {
                            callbacks.onError(address, status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothGattService service = g.getService(SERVICE_UUID);
                    BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
                    if (notify == null || !g.setCharacteristicNotification(notify, true)) {
                        g.disconnect();
                        return;
                    }
                    state(2);
                    BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC);
                    if (descriptor == null) {
                        state(3);
                        return;
                    }
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(descriptor);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            state(3);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFrame(value);
                }
            });
        }
    };
}
