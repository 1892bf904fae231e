package com.evlalor.cashew.util;

import android.os.Build;

public final class DeviceInfo {

	public String osVersion;
	public String platform;
	public String osName;
	public String deviceModel;
	public String apiVersion;
	public String deviceId;
	public boolean isTablet;

	public int clientVersion;
	public int clientBuild;
	
	final DeviceRegistrar owner;
	
	public DeviceInfo(DeviceRegistrar _registrar) {
		owner = _registrar;
		
		osVersion = Build.VERSION.RELEASE;
		platform = "Android";
		osName = "Android";
		deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
		apiVersion = "1";
		deviceId = null;
		isTablet = false;
	}
}
