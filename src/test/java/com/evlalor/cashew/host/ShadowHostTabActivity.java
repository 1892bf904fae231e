package com.evlalor.cashew.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host side: the platform's own TabActivity runs. */
@Implements(TabActivity.class)
public class ShadowHostTabActivity extends ShadowHostActivity {
}
