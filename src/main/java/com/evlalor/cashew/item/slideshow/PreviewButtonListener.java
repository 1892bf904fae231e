/*
 * Opens the preview list with the extras of the intent that started the slideshow, so the list
 * loads the same URL and item index. It then finishes the slideshow.
 */
package com.evlalor.cashew.item.slideshow;

import android.content.Intent;
import android.view.View;

final class PreviewButtonListener implements View.OnClickListener {
	final SlideShowActivity activity;

	PreviewButtonListener(SlideShowActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, SlideShowPreviewActivity.class);
		intent.putExtras(activity.getIntent());
		activity.startActivity(intent);
		activity.finish();
	}
}
