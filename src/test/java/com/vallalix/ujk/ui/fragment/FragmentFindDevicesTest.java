/*
 * Hosts FragmentFindDevices in a plain FragmentActivity with the Bluetooth adapter enabled. The
 * first test makes a named classic device and passes its ItemDeviceModule straight to
 * onListItemClick, then waits for the fragment's socket field to be set. The second test snapshots
 * the live threads, then pauses and resumes the host. It waits until exactly one new thread of the
 * fragment's BluetoothThread class exists.
 */
package com.vallalix.ujk.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.v4.app.FragmentActivity;

import com.vallalix.ujk.entity.ItemDeviceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import static com.ixbelor.shanshanpendi.TestBackend.until;
import static org.robolectric.Shadows.shadowOf;

/** A trainer found by classic discovery is connected when it is tapped; a pause ends the socket reader. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFindDevicesTest {

    @Test
    public void aTappedTrainerIsConnected() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice trainer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        // This name is copied into the item handed to the fragment below.
        shadowOf(trainer).setName("MuscStim0001");
        // the trainer refuses sockets, so the connect attempts end
        trainer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentFindDevices find = new FragmentFindDevices();
        // commitNow attaches the fragment before the next line runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        ItemDeviceModule found = new ItemDeviceModule();
        found.setName(trainer.getName());
        found.setId(trainer.getAddress());
        // onListItemClick is called directly with a built item, with no list row involved.
        find.onListItemClick(found);
        // The fragment's socket field is read directly; the test waits until it is no longer null.
        until(() -> find.socket != null);
    }

    @Test
    public void aPauseEndsTheReaderThread() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The snapshot excludes threads left over from earlier work, so only threads started from
        // here on are counted.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentFindDevices()).commitNow();
        host.pause().resume();
        // The nested class is matched by a name suffix, and the test requires exactly one match.
        until(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t)
                && t.getClass().getName().endsWith("FragmentFindDevices$BluetoothThread")).count() == 1);
    }
}
