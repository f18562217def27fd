package cn.net.zalvotia.pabulumlibrary.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The nutrition scale's frames are read byte by byte through these conversions. */
public class ParseDataTest {

    @Test
    public void bytesAndBitStringsConvertBothWays() {
        assertEquals("0xFF", ParseData.binaryToHex((byte) -1));
        assertEquals("10110000", ParseData.byteToBit((byte) 0xB0));
        assertEquals(-1, ParseData.bitToByte("11111111"));
        assertEquals(3, ParseData.bitToByte("011"));
    }
}
