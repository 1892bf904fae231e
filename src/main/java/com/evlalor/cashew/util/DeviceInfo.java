/*
 * Describes the device for registration. Fields start as platform defaults set in the constructor,
 * and DeviceRegistrar then fills in the version, ID, tablet flag and screen size.
 */
package com.evlalor.cashew.util;

import android.os.Build;

public final class DeviceInfo {

	public String osVersion;
	public String platform;
	public String osName;
	public String deviceModel;
	public String versionName;
	public String deviceId;
	public boolean isTablet;

	public int screenWidth;
	public int screenHeight;
	
	final DeviceRegistrar owner;
	
	public DeviceInfo(DeviceRegistrar _registrar) {
		owner = _registrar;
		
		osVersion = Build.VERSION.RELEASE;
		platform = "Android";
		osName = "Android";
		deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
		versionName = "1";
		deviceId = null;
		isTablet = false;
	}
}
