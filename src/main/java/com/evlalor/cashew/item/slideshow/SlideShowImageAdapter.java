/*
 * Adapter for the full-size slideshow, with one page per JSON item, each showing a caption and an
 * image. A bitmap cached under the MD5 of its URL is shown at once; otherwise the full and small
 * URLs go into a queued SlideItem while a spinner shows.
 */
package com.evlalor.cashew.item.slideshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.hillrom.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlideShowImageAdapter extends SlideShowAdapter {
	private OnImageDraggedListener imageDraggedListener;

	public SlideShowImageAdapter(final String url, final int position) {
		super(url, position);
	}

	@Override
	public final int getCount() {
		// A null jsonItems counts as no items.
		return jsonItems != null ? jsonItems.length() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		JSONObject item = null;

		try {
			// An index out of range raises JSONException, so getItem returns null rather than
			// throwing.
			item = jsonItems.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return item;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int rawPosition, final View oldView,
			final ViewGroup parent) {
		try {
			final JSONObject item = (JSONObject) getItem(rawPosition);

			final LayoutInflater inflater = (LayoutInflater) parent
					.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// oldView is never reused, so each call inflates a new page.
			final View slideShowItemView = inflater.inflate(
					R.layout.slideshow_image, parent, false);

			final TextView text = (TextView) slideShowItemView
					.findViewById(R.id.caption);
			final TouchImageView imageView = (TouchImageView) slideShowItemView
					.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar) slideShowItemView
					.findViewById(R.id.loading);

			// A missing or empty title only hides the caption.
			final String title = item.optString("title");
			if (title.equals("")) {
				text.setVisibility(View.GONE);
			} else {
				text.setText(title);
			}

			// A missing "image" key throws JSONException, which is caught below, and null is
			// returned for that position.
			final String imageUrl = item.getString("image");
			final String smallImageUrl = item.optString("smallImage");
			if (BitmapCache.contains(AppUtils.md5(imageUrl))) {
				imageView.setImageBitmap(BitmapCache.get(AppUtils.md5(imageUrl)));
				progressBar.setVisibility(View.GONE);
			} else {
				SlideItem slideItem = new SlideItem(this);
				slideItem.imageUrl = imageUrl;
				slideItem.thumbnailUrl = smallImageUrl;
				slideItem.imageView = imageView;
				slideItem.progressBar = progressBar;
				enqueueImageLoad(slideItem);

				progressBar.setVisibility(View.VISIBLE);
				// The spinner absorbs touches until the image arrives.
				progressBar.setOnTouchListener(new ImageTouchConsumer(this));
			}

			// The listener held at build time is used, so a later setImageDraggedListener does not
			// reach pages already built.
			imageView.setOnImageDraggedListener(this.imageDraggedListener);
			return slideShowItemView;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public final void setImageDraggedListener(final OnImageDraggedListener listener) {
		this.imageDraggedListener = listener;
	}
}
