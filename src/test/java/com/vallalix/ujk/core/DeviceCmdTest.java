package com.vallalix.ujk.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceCmdTest {

    /** The trainer checks letter code + the value of each number, as in its own "DATA:k,10,117". */
    @Test
    public void frameSumsLetterCodesAndNumberValues() {
        assertEquals("DATA:k,7,114\r\n\0", DeviceCmd.getBegin());
        assertEquals("DATA:k,1,108\r\n\0", DeviceCmd.getCmdAddLeftMa());
        assertEquals("DATA:c,99\r\n\0", DeviceCmd.getCmdConnect());
        assertEquals("DATA:d,100,200,400\r\n\0", DeviceCmd.getCmdSubDMa());
    }
}
