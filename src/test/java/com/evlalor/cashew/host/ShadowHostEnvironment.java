package com.evlalor.cashew.host;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** Host side: an app's external cache folder lies where Android puts it, Android/data/<package>/cache. */
@Implements(Environment.class)
public class ShadowHostEnvironment extends ShadowEnvironment {
	@Implementation
	protected static File[] buildExternalStorageAppCacheDirs(String packageName) {
		return new File[] { new File(getExternalStorageDirectory(), "Android/data/" + packageName + "/cache") };
	}
}
