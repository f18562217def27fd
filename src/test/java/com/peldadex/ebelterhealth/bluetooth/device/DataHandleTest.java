/*
 * Feeds meter frames, written as space-separated decimal byte values, to the blood-pressure and
 * glucose handlers. One callback records what the handlers pass back: readings go to received and
 * frames written to the device go to sent. Each list can therefore be read in the order the
 * handler produced its items.
 */
package com.peldadex.ebelterhealth.bluetooth.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldadex.ebelterhealth.bean.BloodPressureBean;
import com.peldadex.ebelterhealth.bean.FpgBean;
import com.peldadex.ebelterhealth.bluetooth.IBlueToothMessageCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The meters' frames (decimal byte values) read into readings, and the frames sent back. */
@RunWith(RobolectricTestRunner.class)
public class DataHandleTest {

    /**
     * JUnit makes a new instance for each test, so both lists start empty in every test.
     */
    private final List<byte[]> sent = new ArrayList<>();
    private final List<Object> received = new ArrayList<>();
    private final IBlueToothMessageCallBack callBack = new IBlueToothMessageCallBack() {
        @Override
        public void writeData(byte[] sendData) {
            sent.add(sendData);
        }

        @Override
        public int onDisConnected() {
            return 0;
        }

        @Override
        public void onReceiveMessage(Object obj) {
            received.add(obj);
        }
    };

    @Test
    public void bloodPressureFramesGiveLivePressureThenTheFinalReadingAfterTheShutdownFrame() {
        BloodPressureDataHandle handle = new BloodPressureDataHandle(callBack);
        // This frame yields a reading that is flagged as still testing.
        handle.handlerData("255 253 2 0 32 150 0");
        BloodPressureBean live = (BloodPressureBean) received.get(0);
        assertEquals(150, live.getSbpData());
        assertTrue(live.isTestingData());

        // The longer frame gives the final reading and makes the handler write one frame back, the
        // four bytes asserted below.
        handle.handlerData("255 253 2 0 12 0 128 0 84 0 0 0 72");
        BloodPressureBean result = (BloodPressureBean) received.get(1);
        assertEquals(128, result.getSbpData());
        assertEquals(84, result.getDbpData());
        assertEquals(72, result.getPulseData());
        assertFalse(result.isTestingData());
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xfd, 2, 3}, sent.get(0));

        // A frame cut short and a bare header produce no further reading, so received stays at the
        // two readings already counted.
        handle.handlerData("255 253 2 0 12 0 128 0 84");
        handle.handlerData("255 253 2");
        assertEquals(2, received.size());
    }

    @Test
    public void glucoseResultIsTenthsOfTwoBytesAndARepeatedFrameIsDropped() {
        FpgDataHandle handle = new FpgDataHandle(callBack);
        String frame = "83 78 14 0 4 4 24 5 1 8 30 1 5";
        handle.handlerData(frame);
        // The same frame twice yields one reading and one frame written back, so the repeat is
        // dropped before either step.
        handle.handlerData(frame);
        assertEquals(1, received.size());
        assertEquals(26.1f, ((FpgBean) received.get(0)).getFpgData(), 0.001f);
        assertEquals(1, sent.size());
    }

    @Test
    public void glucoseMeterClockFrameEndsWithTheSumFromTheLengthByte() {
        // Connecting makes the handler write a clock frame and report an empty reading.
        new FpgDataHandle(callBack).onDeviceConnected();
        byte[] clock = sent.get(0);
        int sum = 0;
        // The loop sums the signed byte values from index 2 up to, but not including, the last
        // byte. The (byte) cast below keeps the low eight bits of that sum, which must match the
        // frame's last byte.
        for (int i = 2; i < clock.length - 1; i++) {
            sum += clock[i];
        }
        assertEquals((byte) sum, clock[clock.length - 1]);
        // The reading reported on connect holds 0.
        assertEquals(0f, ((FpgBean) received.get(0)).getFpgData(), 0f);
    }
}
