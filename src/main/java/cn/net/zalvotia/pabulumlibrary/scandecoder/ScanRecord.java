/*
 * Splits a raw BLE advertisement into length-type-data structures in one pass of parseFromBytes.
 * It keeps every listed service UUID, widened to 128 bits, and the manufacturer-specific block.
 * The private constructor only stores what the parse produced.
 */
package cn.net.zalvotia.pabulumlibrary.scandecoder;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * An advertisement read from its raw bytes (length, type, data structures): the service UUIDs
 * (16-, 32- and 128-bit lists) and the manufacturer-specific data (type 0xFF, with its first two
 * bytes).
 */
public class ScanRecord {

    /**
     * Tail of the Bluetooth base UUID. A 16- or 32-bit UUID becomes a full one by writing its
     * value as the first eight hex digits in front of this tail.
     */
    private static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    private final List<ParcelUuid> serviceUuids;
    /**
     * Null when the record has no 0xFF structure; if several appear, the last one is kept.
     */
    private final byte[] manufacturerSpecificData;

    private ScanRecord(List<ParcelUuid> serviceUuids, byte[] manufacturerSpecificData) {
        this.serviceUuids = serviceUuids;
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        List<ParcelUuid> uuids = new ArrayList<>();
        byte[] manufacturerData = null;
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            // The length byte counts the type byte and the data but not itself; masking with 0xff
            // reads it as 0 to 255.
            int length = scanRecord[index++] & 0xff;
            // A zero length marks padding, and a length that runs past the array marks a cut
            // record; either way parsing stops and keeps what it has so far.
            if (length == 0 || index + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[index] & 0xff;
            // Example: for bytes 03 03 0D 18, length is 3, the type is read at index 1, and the
            // data runs from index 2 to end 4, giving UUID 0000180d plus the base tail.
            int start = index + 1, end = index + length;
            switch (type) {
                case 0x02:
                case 0x03:
                    // 16-bit UUIDs are little-endian byte pairs; a trailing odd byte is skipped.
                    for (int i = start; i + 1 < end; i += 2) {
                        uuids.add(fromShort(((scanRecord[i + 1] & 0xff) << 8) | (scanRecord[i] & 0xff)));
                    }
                    break;
                case 0x04:
                case 0x05:
                    for (int i = start; i + 3 < end; i += 4) {
                        // Four little-endian bytes; the long keeps values above 0x7fffffff
                        // positive for the hex format.
                        long value = (scanRecord[i] & 0xffL) | (scanRecord[i + 1] & 0xffL) << 8
                                | (scanRecord[i + 2] & 0xffL) << 16 | (scanRecord[i + 3] & 0xffL) << 24;
                        uuids.add(ParcelUuid.fromString(String.format("%08x", value) + BASE_UUID_SUFFIX));
                    }
                    break;
                case 0x06:
                case 0x07:
                    for (int i = start; i + 15 < end; i += 16) {
                        long lsb = 0, msb = 0;
                        // The first eight bytes build the low half and the next eight the high
                        // half, both least significant byte first.
                        for (int j = 0; j < 8; j++) {
                            lsb |= (scanRecord[i + j] & 0xffL) << (8 * j);
                            msb |= (scanRecord[i + 8 + j] & 0xffL) << (8 * j);
                        }
                        uuids.add(new ParcelUuid(new UUID(msb, lsb)));
                    }
                    break;
                case 0xff:
                    manufacturerData = Arrays.copyOfRange(scanRecord, start, end);
                    break;
                default:
                    break;
            }
            // Jumps past this structure whatever its type, so unknown types are skipped whole.
            index = end;
        }
        return new ScanRecord(uuids, manufacturerData);
    }

    private static ParcelUuid fromShort(int value) {
        return ParcelUuid.fromString(String.format("%08x", value) + BASE_UUID_SUFFIX);
    }
}
