/*
 * Shows the slideshow's items as a list when the app config is loaded and closes at once
 * otherwise. It builds a preview adapter from the same "kwUri" and "itemIndex" extras the
 * slideshow reads. It starts the JSON load immediately and passes item clicks to a
 * PreviewPageListener.
 */
package com.evlalor.cashew.item.slideshow;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.hillrom.R;

public class SlideShowPreviewActivity extends ListActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!AppConfig.isLoaded()) {
			finish();
		} else {
			setContentView(R.layout.slideshow_preview);

			Intent intent = getIntent();
			String url = intent.getStringExtra("kwUri");
			int position = intent.getIntExtra("itemIndex", -1);
			SlideShowPreviewAdapter adapter = new SlideShowPreviewAdapter(url,
					position);

			setListAdapter(adapter);
			// In the slideshow, onLayout triggers the load; here nothing else would, so it is
			// started directly.
			adapter.loadItems();
			adapter.setItemClickListener(new PreviewPageListener(this));
		}
	}

	public void onDestroy() {
		super.onDestroy();
		AppUtils.recycleView(findViewById(R.id.SlideshowpreviewRootView));
		System.gc();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
}
