package com.evlalor.cashew.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host side: an activity started by a LocalActivityManager knows its group as Android's does, and
 * a child's finish reaches its group's finishFromChild.
 */
@Implements(Activity.class)
public class ShadowHostActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implementation
	protected void finish() {
		if (getParent() != null) {
			reflector(ActivityReflector.class, realActivity).finish();
		} else {
			super.finish();
		}
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void finish();
	}
}
