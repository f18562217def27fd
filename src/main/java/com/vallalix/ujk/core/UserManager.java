/*
 * Extends the shared UserManager with one process-wide DeviceModule slot. It is null until
 * setDeviceModule is called, and each set replaces the previous value.
 */
package com.vallalix.ujk.core;

import com.vallalix.ujk.entity.DeviceModule;

public class UserManager extends com.ixbelor.shanshanpendi.core.UserManager {
	private static DeviceModule deviceModule;

	public static DeviceModule getDeviceModule() {
		return deviceModule;
	}

	public static void setDeviceModule(DeviceModule deviceModule) {
		UserManager.deviceModule = deviceModule;
	}
}
