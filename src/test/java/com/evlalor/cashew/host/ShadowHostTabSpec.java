package com.evlalor.cashew.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host side: the platform's own TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class ShadowHostTabSpec {
}
