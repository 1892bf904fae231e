/*
 * Loads a marker image off the UI thread for a BalloonView. doInBackground looks the URL up in
 * BitmapCache under its md5 and downloads and caches it on a miss. onPostExecute then either shows
 * the bitmap and hides the progress bar, or hides both.
 */
package com.evlalor.cashew.item.map;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ImageUtils;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	final BalloonView balloon;

	ImageLoadTask(BalloonView b) {
		super();
		balloon = b;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null result covers an invalid URL, a failed or empty download and a caught exception,
		// and each of these removes the image area.
		if (bitmap != null) {
			balloon.imageView.setImageBitmap(bitmap);
			balloon.imageView.setVisibility(View.VISIBLE);
			balloon.progressBar.setVisibility(View.GONE);
		} else {
			balloon.imageView.setVisibility(View.GONE);
			balloon.progressBar.setVisibility(View.GONE);
		}
	}

	private static Bitmap loadBitmap(String... params) {
		String imageUrl = params[0];
		Bitmap result = null;
		if (ImageUtils.isValidUrl(imageUrl)) {
			result = BitmapCache.get(AppUtils.md5(imageUrl));
			if (result == null) {
				try {
					result = DataManager.downloadBitmap(imageUrl);
					
					if (result != null)
						BitmapCache.put(AppUtils.md5(imageUrl), result);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
