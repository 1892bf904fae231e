/*
 * Gives a marker balloon a pressed look while touched and clears it on release or cancel. On
 * release it asks the overlay to open details for the marker at the stored index.
 */
package com.evlalor.cashew.item.map;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.evlalor.hillrom.R;

final class BalloonTouchListener implements View.OnTouchListener {
	final MarkerOverlay overlay;
	final int index;

	BalloonTouchListener(MarkerOverlay o, int i) {
		super();
		overlay = o;
		index = i;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {

		// A marker with an empty link gets no touch handling, and returning false lets the event
		// pass on.
		String link = overlay.getMarker(index).getLink();
		if (link.equals(""))
			return false;

		Drawable bg = ((View) v.getParent()).findViewById(
				R.id.LinearLayout_Balloon).getBackground();

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// setState returns true only when the drawable's look changed, so a redraw is
			// requested only then.
			if (bg.setState(new int[] { android.R.attr.state_pressed })) {
				bg.invalidateSelf();
			}
			return true;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			if (bg.setState(new int[] {})) {
				bg.invalidateSelf();
			}
			overlay.openItemDetails(index);
			return true;
		} else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
			if (bg.setState(new int[] {})) {
				bg.invalidateSelf();
			}
		}
		return false;
	}
}
