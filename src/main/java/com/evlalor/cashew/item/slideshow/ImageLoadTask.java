/*
 * Loads one slide's images in the background: first the optional thumbnail, then the full image.
 * For each URL it checks the bitmap cache under the URL's MD5 and downloads only on a miss,
 * caching any bitmap it gets. Each bitmap reaches the UI thread through publishProgress, so the
 * thumbnail shows first and the full image then replaces it in the same view. When it finishes,
 * the task starts the next queued item or clears the adapter's imageLoading flag.
 */
package com.evlalor.cashew.item.slideshow;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.util.AppUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public final class ImageLoadTask extends AsyncTask<SlideItem, Bitmap, Void> {
	final SlideShowAdapter owner;
	private SlideItem item;

	protected ImageLoadTask(SlideShowAdapter adapter) {
		this.owner = adapter;
	}

	protected final Void doInBackground(SlideItem... params) {
		return loadImages(params);
	}

	protected final void onPostExecute(Void result) {
		item.progressBar.setVisibility(View.GONE);
		// Chaining from here drains the adapter's queue one task after another; enqueueImageLoad
		// starts a task only while imageLoading is false.
		if (owner.pendingItems.size() > 0) {
			new ImageLoadTask(owner)
					.execute(owner.pendingItems.remove(0));
		} else {
			owner.imageLoading = false;
		}
	}

	protected final void onProgressUpdate(Bitmap... images) {
		if (images[0] != null && item.imageView != null) {
			item.imageView.setImageBitmap(images[0]);
		}
	}

	private Void loadImages(SlideItem... items) {
		owner.imageLoading = true;
		try {
			item = items[0];
			if (item.thumbnailUrl != null && !item.thumbnailUrl.equals("")) {
				Bitmap thumbnail = BitmapCache.get(AppUtils
						.md5(item.thumbnailUrl));
				if (thumbnail == null) {
					thumbnail = DataManager.downloadBitmap(item.thumbnailUrl);
					if (thumbnail != null) {
						BitmapCache.put(AppUtils.md5(item.thumbnailUrl),
								thumbnail);
					}
				}
				if (thumbnail != null) {
					publishProgress(thumbnail);
				}
			}

			Bitmap image = BitmapCache.get(AppUtils.md5(item.imageUrl));
			if (image == null) {
				image = DataManager.downloadBitmap(item.imageUrl);
				if (image != null) {
					BitmapCache.put(AppUtils.md5(item.imageUrl), image);
				}
			}
			if (image != null) {
				publishProgress(image);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
