package com.evlalor.cashew.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host side: the platform's own TabHost runs and starts each tab's intent. */
@Implements(TabHost.class)
public class ShadowHostTabHost extends ShadowViewGroup {
}
