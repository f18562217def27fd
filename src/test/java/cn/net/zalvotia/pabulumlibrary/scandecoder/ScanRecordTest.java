package cn.net.zalvotia.pabulumlibrary.scandecoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.ParcelUuid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scale search keeps devices by the service list and maker bytes of their advertisement. */
@RunWith(RobolectricTestRunner.class)
public class ScanRecordTest {

    @Test
    public void serviceUuidsAndMakerBytesAreReadFromTheAdvertisement() {
        byte[] advert = {
                2, 0x01, 0x06,
                5, 0x03, (byte) 0xB0, (byte) 0xFF, 0x0F, 0x18,
                17, 0x07, (byte) 0xFB, 0x34, (byte) 0x9B, 0x5F, (byte) 0x80, 0x00, 0x00, (byte) 0x80, 0x00, 0x10, 0x00, 0x00, 0x00, 0x10, 0x00, 0x00,
                5, (byte) 0xFF, (byte) 0xAC, 0x04, 0x01, 0x02,
                0, 0, 0};
        ScanRecord record = ScanRecord.parseFromBytes(advert);
        assertEquals(3, record.getServiceUuids().size());
        assertTrue(record.getServiceUuids().contains(ParcelUuid.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")));
        assertTrue(record.getServiceUuids().contains(ParcelUuid.fromString("0000180f-0000-1000-8000-00805f9b34fb")));
        assertTrue(record.getServiceUuids().contains(ParcelUuid.fromString("00001000-0000-1000-8000-00805f9b34fb")));
        assertArrayEquals(new byte[]{(byte) 0xAC, 0x04, 0x01, 0x02}, record.getManufacturerSpecificData());

        ScanRecord cut = ScanRecord.parseFromBytes(new byte[]{9, (byte) 0xFF, (byte) 0xAC});
        assertTrue(cut.getServiceUuids().isEmpty());
        assertNull(cut.getManufacturerSpecificData());
    }
}
