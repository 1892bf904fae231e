/*
 * Robolectric unit tests for AppUtils.md5 and AppUtils.recycleView.
 */
package com.evlalor.cashew.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void md5KeepsLeadingZeros() {
		// The digest of "a" begins with a 0 hex digit, so this 32-character result shows that
		// leading zeros are not dropped.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", AppUtils.md5("a"));
	}

	@Test
	public void recycleViewReleasesEachChild() {
		FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
		LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		ColorDrawable green = new ColorDrawable(0xff00ff00);
		image.setImageDrawable(green);
		image.setOnClickListener(v -> { });
		row.addView(image);
		root.addView(row);
		AppUtils.recycleView(root);
		assertNotSame(green, image.getDrawable());
		assertNull(green.getCallback());
		assertFalse(image.hasOnClickListeners());
	}
}
