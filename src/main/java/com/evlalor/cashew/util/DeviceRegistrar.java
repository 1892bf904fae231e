/*
 * Keeps one process-wide registrar that gathers a DeviceInfo and uses DataManager to register the
 * device and its push token. The first getInstance call builds it from the context it is given,
 * and later contexts are ignored. registerDevice must succeed once before enablePush or
 * disablePush do anything, since both check the deviceRegistered preference it stores. Without a
 * device ID, every network call is skipped.
 */
package com.evlalor.cashew.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.provider.Settings;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.cache.DataManager;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceRegistrar {
	
	private static DeviceRegistrar instance = null;
	
	/**
	 * This instance is created before the constructor body runs, so the constructor only
	 * overwrites its fields.
	 */
	private DeviceInfo info = new DeviceInfo(this);
	private SharedPreferences prefs;
	private boolean registered;
	
	private DeviceRegistrar(Context _context) {
		info.versionName = AppConfig.versionName;
		info.deviceId = getDeviceId(_context);
		Configuration config = _context.getResources().getConfiguration();
		// Only XLARGE screen layouts count as tablets.
		info.isTablet = ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		info.screenWidth = AppConfig.screenWidth;
		info.screenHeight = AppConfig.screenHeight;

		prefs = _context.getSharedPreferences(_context.getPackageName(), Context.MODE_PRIVATE);
		// Cached from preferences; registerDevice keeps this field and the stored flag in step.
		registered = prefs.getBoolean("deviceRegistered", false);
	}
	
	public static DeviceRegistrar getInstance(Context _context) {
		if (instance == null) {
			instance = new DeviceRegistrar(_context);
		}
		return instance;
	}
	
	public static DeviceInfo getInfo(Context _context) {
		return getInstance(_context).info;
	}
	
	/**
	 * Sends the info and marks the device registered once the call returns without throwing. It
	 * returns the server reply unexamined, or null on an error or when there is no ID.
	 */
	public JSONObject registerDevice() {
		JSONObject result = null;
		if (info.deviceId != null) {
			try {
				result = DataManager.sendDeviceInfo(info);

				if (!registered) {
					prefs.edit().putBoolean("deviceRegistered", true).commit();
					registered = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Sends token to the server and records success with GCMRegistrar only when resultSet.return
	 * in the reply is "OK". An empty token, or a device not yet registered, is skipped.
	 */
	public void enablePush(Context context, String token) {
		if (info.deviceId != null) {
			if (!token.equals("") && prefs.getBoolean("deviceRegistered", false)) {
				try {
					JSONObject result = DataManager.registerDeviceToken(AppConfig.getAppId(), this.info.deviceId, token);
					String r = result.getJSONObject("resultSet").getString("return");
					if (r.equals("OK")) {
						GCMRegistrar.setRegisteredOnServer(context, true);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Works like enablePush but unregisters the token and clears the GCM server flag when the
	 * reply is OK.
	 */
	public void disablePush(Context context, String token) {
		if (info.deviceId != null) {
			if (!token.equals("") && prefs.getBoolean("deviceRegistered", false)) {
				try {
					JSONObject result = DataManager.unregisterDeviceToken(AppConfig.getAppId(), this.info.deviceId, token);
					String r = result.getJSONObject("resultSet").getString("return");
					if (r.equals("OK")) {
						GCMRegistrar.setRegisteredOnServer(context, false);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Uses ANDROID_ID in lowercase. If it is missing or equals default_id, the ID comes from a
	 * hidden file at the external storage root, and a random UUID is generated and saved there
	 * when the file is absent or its first line is empty. An I/O failure yields null, which turns
	 * off registration and push.
	 */
	private static String getDeviceId(Context _context) {
		String deviceId = null;
		String default_id = "9774d56d682e549c";

		deviceId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(deviceId != null) deviceId = deviceId.toLowerCase();

		if (deviceId == null || deviceId.equals(default_id)) {
			try {
				String storedPath;
				File workaroundFile;
				BufferedReader in;
				PrintWriter out;

				// Define the storage path to be system-independent
				storedPath = 
					Environment.getExternalStorageDirectory().getAbsolutePath()+
					File.separator+
					".kw_device_id";

				workaroundFile = new File(storedPath);

				// If the file exists, get the device UDID from the file
				if (workaroundFile.exists()) {
					in = new BufferedReader(new FileReader(storedPath));
					// The first line of the file becomes the ID.
					deviceId = (in.readLine());
					in.close();
				}

				// If a UDID can't be retrieved from the device or file, generate it
				if (deviceId == null || deviceId.equals("") || !workaroundFile.exists()) {
					// Generate a random UDID
					UUID uuid = UUID.randomUUID();
					// The new UUID is written back to the file, so later calls read the same ID
					// while the file exists.
					deviceId = (uuid.toString()).toLowerCase();
					
					// Store the new UDID in the file system
					out = new PrintWriter(storedPath);
					out.print(deviceId);
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				deviceId = null;
			}
		}

		return deviceId;
	}
	
}
