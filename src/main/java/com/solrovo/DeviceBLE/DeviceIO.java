package com.solrovo.DeviceBLE;

import android.bluetooth.BluetoothDevice;

import com.evnofen.parentcyTransport.ACSUtility;
import com.vallalix.ujk.entity.BTSResponseModule;

/**
 * A listener of the therapy device's serial port, registered with DeviceService.
 */
public interface DeviceIO {

    /** A data package arrived, with its parsed response. */
    void doHeartbeating(ACSUtility.blePort port, byte[] data, BTSResponseModule response);

    /** An attempt to open the port ended, successfully or not. */
    void protOpend(ACSUtility.blePort port, String portName, Boolean success);

    void portClose(ACSUtility.blePort port);

    void foundPort(ACSUtility.blePort port);

    /** A device was seen while scanning. */
    void searchingPort(BluetoothDevice device);
}
