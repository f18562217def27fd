package com.ixbelor.shanshanpendi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start's Bluetooth devices near the phone (README "Start the app"), on {@link BleDeviceStandIn} and
 * Robolectric's Bluetooth shadows as the tests use them. The steps:
 * <pre>
 *   bluetooth on                  the adapter on, Bluetooth LE present, location allowed and on
 *   device KIND ADDRESS [ARGS]    a device of KIND switched on near the phone at ADDRESS
 *   play ADDRESS HEX[, HEX...]    the device sends these frames on its notifying characteristic
 * </pre>
 * A device in reach advertises to every running LE scan about once a second while it has no connection,
 * accepts the app's connections and keeps the bytes the app writes (printed at the end). The trainer
 * sends its heartbeat each second, following the app's commands; the ECG answers the app's commands.
 */
class StartDevices {

    /** A kind of device: its name, service, advertising record, the characteristic it sends on and all its characteristics. */
    private enum Kind {
        trainer("MUSCSTIM", "ffe0", new byte[0], "ffe1", "ffe1"),
        ecg("finltop", "ff00", new byte[0], "ff01", "ff01", "ff02"),
        bp("BP", "ffe0", new byte[0], "ffe1", "ffe1"),
        benecheck("BeneCheck", "1000", new byte[0], "1002", "1002"),
        fatscale("Scale", "ffb0", new byte[]{3, 0x03, (byte) 0xB0, (byte) 0xFF, 3, (byte) 0xFF, (byte) 0xAC, 0x02}, "ffb2", "ffb1", "ffb2"),
        nutrition("Scale", "ffb0", new byte[]{3, 0x03, (byte) 0xB0, (byte) 0xFF, 3, (byte) 0xFF, (byte) 0xAC, 0x04}, "ffb2", "ffb1", "ffb2");

        final String name;
        final UUID service, notify;
        final UUID[] characteristics;
        final byte[] record;

        Kind(String name, String service, byte[] record, String notify, String... characteristics) {
            this.name = name;
            this.service = uuid(service);
            this.notify = uuid(notify);
            this.record = record;
            this.characteristics = new UUID[characteristics.length];
            for (int i = 0; i < characteristics.length; i++) {
                this.characteristics[i] = uuid(characteristics[i]);
            }
        }
    }

    private static UUID uuid(String id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", Integer.parseInt(id, 16)));
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();

    void step(String step) {
        String[] w = step.trim().split("\\s+", 4);
        switch (w[0]) {
            case "bluetooth":
                switchOn();
                break;
            case "device":
                if (w.length < 3) {
                    AppStart.say("  device KIND ADDRESS [ARGS]: KIND is one of trainer, ecg, bp, benecheck, fatscale, nutrition");
                    return;
                }
                Device d = new Device(Kind.valueOf(w[1]), w[2].toUpperCase(), w.length > 3 ? w[3] : "");
                devices.put(d.address, d);
                break;
            case "play": {
                Device device = w.length > 2 ? devices.get(w[1].toUpperCase()) : null;
                if (device == null) {
                    AppStart.say("  no device at " + (w.length > 1 ? w[1] : "?"));
                    return;
                }
                for (String frame : step.trim().split("\\s+", 3)[2].split(",")) {
                    device.play(hex(frame));
                }
                break;
            }
            default:
                AppStart.say("  unknown step: " + w[0]);
        }
    }

    /** The phone's Bluetooth switched on, as its settings do: the app's checks for LE and location pass. */
    private void switchOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    }

    /** Lets each device do what it does now: take connections, answer, advertise, beat. True if anything happened. */
    boolean tick() {
        boolean changed = false;
        for (Device d : devices.values()) {
            changed |= d.tick();
        }
        return changed;
    }

    /** Prints the bytes the app wrote to each device. */
    void report() {
        for (Device d : devices.values()) {
            AppStart.say("bytes the app wrote to the " + d.kind + " at " + d.address + ":");
            synchronized (d.written) {
                for (String line : d.written) {
                    AppStart.say("  " + line);
                }
            }
        }
    }

    private static byte[] hex(String text) {
        String s = text.replaceAll("\\s", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String show(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        boolean text = true;
        for (byte b : bytes) {
            hex.append(String.format("%02x ", b));
            text &= b >= 0x20 && b < 0x7f || b == '\r' || b == '\n' || b == 0;
        }
        return text ? hex + " \"" + new String(bytes, StandardCharsets.US_ASCII).replace("\r", "\\r").replace("\n", "\\n").replace("\0", "\\0") + "\"" : hex.toString().trim();
    }

    /** One device in reach. */
    private static class Device {
        private static final Pattern COMMAND = Pattern.compile("DATA:([a-z])((?:,\\d+)*),\\d+\\s*");

        final Kind kind;
        final String address;
        final BleDeviceStandIn ble;
        final byte[] record;
        final List<String> written = Collections.synchronizedList(new ArrayList<String>());
        /** What the app wrote and the device has yet to act on. */
        final Queue<byte[]> commands = new ConcurrentLinkedQueue<>();
        /** The app's connections, taken when the device gets to them. */
        final Queue<BluetoothGatt> calls = new ConcurrentLinkedQueue<>();
        final List<BluetoothGatt> links = new ArrayList<>();
        Set<BluetoothAdapter.LeScanCallback> scansSeen = new HashSet<>();
        long nextAdvert, nextBeat;
        /** The trainer: heartbeat count, phase, currents in tenths of mA, running (1) or waiting (2), seconds left of the program. */
        int count, phase = 1, left, right, running = 2, remain, program;
        /** The trainer: the phases the app loaded (its p commands since its i command); k,5 wraps after them. */
        int phases;
        /** The ECG: heart rate and samples of the reading, and whether it was sent. */
        int rate;
        int[] samples;
        boolean read;

        Device(Kind kind, String address, String args) {
            this.kind = kind;
            this.address = address;
            String[] a = args.trim().split("\\s+");
            String name = kind.name;
            byte[] record = kind.record;
            if (kind == Kind.trainer) {
                // "deviceNo-param-version-power" in a 0xFF field (its length byte counts the type and the text), and the seconds the program runs
                byte[] text = (a[0].isEmpty() ? "0001-001-010-080" : a[0]).getBytes(StandardCharsets.US_ASCII);
                record = new byte[2 + text.length];
                record[0] = (byte) (1 + text.length);
                record[1] = (byte) 0xFF;
                System.arraycopy(text, 0, record, 2, text.length);
                name += address.replace(":", "").substring(8);
                program = remain = a.length > 1 ? Integer.parseInt(a[1]) : 600;
            } else if (kind == Kind.ecg) {
                // heart rate and samples, e.g. "72 100,110,120,130"
                rate = a[0].isEmpty() ? 72 : Integer.parseInt(a[0]);
                String[] s = (a.length > 1 ? a[1] : "100,110,120,130").split(",");
                samples = new int[s.length];
                for (int i = 0; i < s.length; i++) {
                    samples[i] = Integer.parseInt(s[i].trim());
                }
            } else if (kind == Kind.benecheck) {
                name += "-" + address.replace(":", "").substring(10);
            }
            this.record = record;
            ble = new BleDeviceStandIn(address, name, kind.service, kind.characteristics);
            shadowOf(ble.device).setGattConnectionInterceptor(gatt -> {
                shadowOf(gatt).setGattCallback(new Link(shadowOf(gatt).getGattCallback()));
                calls.add(gatt);
            });
            AppStart.say("  " + kind + " " + name + " at " + address + " is on");
        }

        boolean connected() {
            for (BluetoothGatt gatt : links) {
                if (shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                    return true;
                }
            }
            return false;
        }

        void play(byte[] frame) {
            ble.play(kind.notify, frame);
        }

        boolean tick() {
            boolean changed = false;
            BluetoothGatt gatt;
            while ((gatt = calls.poll()) != null) {
                if (shadowOf(gatt).isClosed()) {
                    continue;
                }
                ble.offer(gatt);
                links.add(gatt);
                shadowOf(gatt).notifyConnection(address);
                changed = true;
            }
            byte[] command;
            while ((command = commands.poll()) != null) {
                changed |= act(command);
            }
            long now = SystemClock.uptimeMillis();
            Set<BluetoothAdapter.LeScanCallback> scans = new HashSet<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
            if (!connected() && !scans.isEmpty() && (now >= nextAdvert || !scansSeen.containsAll(scans))) {
                nextAdvert = now + 1000;
                scansSeen = scans;
                ble.advertise(-50, record);
                changed = true;
            }
            if (kind == Kind.trainer && connected() && now >= nextBeat) {
                nextBeat = now + 1000;
                beat();
                changed = true;
            }
            return changed;
        }

        /** The device acts on what the app wrote: the trainer on its commands, the ECG answers. */
        boolean act(byte[] bytes) {
            if (kind == Kind.ecg && bytes.length > 7) {
                switch (bytes[7] & 0xff) {
                    case 0xb2: // broadcast search: an ECG monitor
                        play(BleDeviceStandIn.ecgFrame(0x02));
                        return true;
                    case 0xfc: // working mode: continuous
                        play(BleDeviceStandIn.ecgFrame(0x04, 0xfc, 0x02));
                        return true;
                    case 0xfe: // ready: the reading, then its end
                        if (read) {
                            return false;
                        }
                        read = true;
                        int[] payload = new int[4 + samples.length];
                        payload[0] = 0x01;
                        payload[1] = 0x01;
                        payload[3] = rate;
                        System.arraycopy(samples, 0, payload, 4, samples.length);
                        play(BleDeviceStandIn.ecgFrame(payload.length + 2, payload));
                        play(BleDeviceStandIn.ecgFrame(0x03, 0xfe));
                        return true;
                    default:
                        return false;
                }
            }
            Matcher m = COMMAND.matcher(new String(bytes, StandardCharsets.US_ASCII).replace("\0", ""));
            if (kind != Kind.trainer || !m.matches()) {
                return false;
            }
            String args = m.group(1) + m.group(2);
            switch (args) {
                case "k,1": left = Math.min(left + 10, 990); break;
                case "k,2": left = Math.max(left - 10, 0); break;
                case "k,3": right = Math.min(right + 10, 990); break;
                case "k,4": right = Math.max(right - 10, 0); break;
                case "k,5": phase = phase % Math.max(phases, 1) + 1; break;
                case "k,6": running = 2; break;
                case "k,7": running = remain > 0 ? 1 : 2; break;
                case "k,8": left = right = 0; running = 2; phase = 1; remain = program; break;
                default:
                    if (args.startsWith("d,")) {
                        left = right = 0;
                    } else if (args.startsWith("i,")) {
                        phases = 0;
                    } else if (args.startsWith("p,")) {
                        phases++;
                    }
            }
            return false;
        }

        /** The trainer's heartbeat: DATA:s,n,phase,mAL,mAR,bat,running,state,remain,wave,sum. */
        void beat() {
            if (running == 1 && remain > 0 && --remain == 0) {
                running = 2;
            }
            int state = remain == 0 ? 7 : phase, bat = 80, wave = program == 0 ? 0 : (program - remain) * 100 / program;
            int sum = 's' + ++count + phase + left + right + bat + running + state + remain + wave;
            play(String.format("DATA:s,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d\r\n", count, phase, left, right, bat, running, state, remain, wave, sum)
                    .getBytes(StandardCharsets.US_ASCII));
        }

        /** The app's end of a connection, as the phone's Bluetooth stack hands it on; the device keeps what the app writes. */
        private class Link extends BluetoothGattCallback {
            private final BluetoothGattCallback app;

            Link(BluetoothGattCallback app) {
                this.app = app;
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                byte[] bytes = characteristic.getValue().clone();
                written.add(String.format("%04x: %s", characteristic.getUuid().getMostSignificantBits() >>> 32, show(bytes)));
                commands.add(bytes);
                app.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicRead(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                app.onCharacteristicChanged(gatt, characteristic);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorRead(gatt, descriptor, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                app.onReadRemoteRssi(gatt, rssi, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }
        }
    }
}
