package cn.net.zalvotia.pabulumlibrary.pabulum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixbelor.shanshanpendi.BleDeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import cn.net.zalvotia.pabulumlibrary.entity.FoodData;

/** The nutrition scale's frames, played in over Bluetooth, reach the screens as broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PabulumServiceTest {

    private static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");

    /** {AC, 04, d0..d4, sum of d0..d4}. */
    private static byte[] frame(int... payload) {
        // Takes exactly the first five payload values; fewer than five throws
        // ArrayIndexOutOfBoundsException, and more are ignored.
        byte[] bytes = new byte[8];
        bytes[0] = (byte) 0xAC;
        bytes[1] = 0x04;
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            bytes[i + 2] = (byte) payload[i];
            sum += payload[i];
        }
        // Only the low byte of the sum is kept. For the weight frame below: 0x04 + 0xD2 + 0x00 +
        // 0x00 + 0xCA = 416 = 0x1A0, stored as 0xA0.
        bytes[7] = (byte) sum;
        return bytes;
    }

    @Test
    public void weightFrameReachesTheScreenAndTheScaleFailsTheMakersCheck() {
        Application app = RuntimeEnvironment.getApplication();
        BleDeviceStandIn scale = new BleDeviceStandIn("C0:15:83:00:00:01", "Scale", SERVICE, WRITE, NOTIFY);
        Intent start = new Intent(app, PabulumService.class).putExtra("zalvotia.net.cn.EXTRA_DEVICE_ADDRESS", scale.device.getAddress());
        // Create and then startCommand, as Android calls them; flags 0 and start id 1. The extra
        // gives the address the service connects to.
        Robolectric.buildService(PabulumService.class, start).create().startCommand(0, 1);

        scale.acceptConnection();
        // The service's latest write once connected must be exactly this frame.
        assertArrayEquals(frame(0xF7, 0, 0, 0, 0xCC), scale.lastWritten());

        scale.play(NOTIFY, frame(0x04, 0xD2, 0x00, 0x00, 0xCA));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, so broadcasts sent earlier, on connecting, don't
        // affect the test.
        Intent food = sent.get(sent.size() - 1);
        assertEquals("zalvotia.net.cn.FOOD_DATA", food.getAction());
        FoodData data = (FoodData) food.getSerializableExtra("zalvotia.net.cn.EXTRA_FOOD_DATA");
        assertEquals(123.4, data.getWeight(), 0.001);
        // The same weight comes back as a string with two decimals.
        assertEquals("123.40", data.getData());

        scale.play(NOTIFY, frame(0xF7, 0x23, 0x01, 0x0A, 0x00));
        assertFalse(scale.isConnected());
    }
}
