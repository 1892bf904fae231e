package com.evlalor.cashew.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host side: the platform's own ActivityGroup runs, with its real LocalActivityManager. */
@Implements(ActivityGroup.class)
public class ShadowHostActivityGroup extends ShadowHostActivity {
}
