package com.ixbelor.shanshanpendi.r4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import com.ixbelor.shanshanpendi.ui.activity.MainActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.r4.sphygmomanometer.BloodPressureMeasurementActivity;

import com.ixbelor.shanshanpendi.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import server.BackendStandIn;

/** The health-device list shows each device's last reading and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class HealthMenuDeviceListFragmentTest {

    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        // lastData is itself a JSON string nested in the device entry, hence the doubled escaping;
        // its values 128, 84 and 72 are the three numbers the asserted row text contains.
        server = TestBackend.start("{\"4.2.2.ih.deviceListByPage\": {\"datas\": {\"content\": [{\"deviceImg\": \"\","
                + " \"deviceName\": \"血压计\", \"deviceType\": \"bloodpressure\", \"id\": 4,"
                + " \"lastData\": \"{\\\"lowPressure\\\": \\\"128\\\", \\\"highPressure\\\": \\\"84\\\", \\\"bloodSugar\\\": \\\"72\\\"}\"}]}}}");
    }

    @After
    public void tearDown() {
    }

    @Test
    public void bloodPressureRowShowsTheLastReadingAndOpensTheMeter() throws Exception {
        TestBackend.signIn();
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 4);
        MainActivity host = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        HealthMenuDeviceListFragment fragment = null;
        // The loop keeps the last matching fragment; if none matches, fragment stays null and the
        // getView call below throws.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            fragment = f instanceof HealthMenuDeviceListFragment ? (HealthMenuDeviceListFragment) f : fragment;
        }
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_list);
        // The adapter count includes headers and footers, so the device has arrived only when the
        // count is above their sum.
        TestBackend.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int position = list.getHeaderViewsCount();
        TextView lastRecord = (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_last_record);
        assertEquals("收缩压:128mmHg 舒张压:84mmHg 心率:72次/分钟", lastRecord.getText().toString());
        // The texts are white: they lie on the device picture, the row's background.
        // The rows are laid out at the next frame.
        TestBackend.until(() -> {
            // Each pass advances the main looper by one frame delay so that the pending layout
            // runs. The row's child index is its adapter position minus the first visible
            // position, because a list view holds children only for visible rows.
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
            return list.getChildAt(position - list.getFirstVisiblePosition()) != null;
        });
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals(row.getHeight(), row.findViewById(R.id.iv_background).getHeight());

        // The click goes to the first data position with a null view, and the started intent is
        // then read from the host activity.
        list.performItemClick(null, position, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BloodPressureMeasurementActivity.class.getName(), started.getComponent().getClassName());
    }
}
