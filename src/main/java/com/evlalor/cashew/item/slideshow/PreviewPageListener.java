/*
 * Opens the full slideshow at the clicked position. The new intent copies every extra of the
 * preview activity's intent and adds initialPosition, and then the preview activity finishes.
 */
package com.evlalor.cashew.item.slideshow;

import android.content.Intent;

final class PreviewPageListener implements OnPreviewClickListener {
	final SlideShowPreviewActivity activity;

	PreviewPageListener(final SlideShowPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final int position) {
		Intent intent = new Intent(this.activity, SlideShowActivity.class);
		intent.putExtras(this.activity.getIntent());
		intent.putExtra("initialPosition", position);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
