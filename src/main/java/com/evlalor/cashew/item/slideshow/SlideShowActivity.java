/*
 * Shows the slideshow screen when the app config is loaded and closes at once otherwise. It reads
 * the content URL, item index and starting page from the intent, builds an image adapter for the
 * layout, and wires the list button to the preview screen. On stop, the current page index is
 * written back into the intent's extras.
 */
package com.evlalor.cashew.item.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.hillrom.R;

public class SlideShowActivity extends Activity {
	private SlideShowLayout slideshowLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppConfig.isLoaded()) {
			finish();
		} else {
			setContentView(R.layout.slideshow);

			Intent intent = getIntent();

			String url = intent.getStringExtra("kwUri");
			int initialPosition = intent.getIntExtra("initialPosition", 0);
			int position = intent.getIntExtra("itemIndex", -1);

			// Removing the extra means the value read above is not read again unless onStop stores
			// a new one.
			intent.removeExtra("initialPosition");

			SlideShowImageAdapter adapter = new SlideShowImageAdapter(url,
					position);

			slideshowLayout = (SlideShowLayout) findViewById(R.id.slideshow);
			slideshowLayout.setInitialPosition(initialPosition);
			slideshowLayout.setAdapter(adapter);
			((Button) findViewById(R.id.button_list))
					.setOnClickListener(new PreviewButtonListener(this));
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Views under the root are recycled before a collection is requested.
		AppUtils.recycleView(findViewById(R.id.SlideshowRootView));
		System.gc();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
		getIntent().putExtra("initialPosition",
				slideshowLayout.getCurrentIndex());
	}

}
