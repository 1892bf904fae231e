/*
 * Adapter for the preview grid. It groups the JSON items into rows of three, reuses row views
 * through PreviewViewHolder and binds each slot with loadPreviewImage, which uses smallImage URLs
 * from the cache or the load queue. Rows are disabled, so clicks come only from single thumbnails.
 */
package com.evlalor.cashew.item.slideshow;

import android.content.Context;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.hillrom.R;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlideShowPreviewAdapter extends SlideShowAdapter {
	/**
	 * Read by every PreviewClickListener; it must be set before a thumbnail is clicked.
	 */
	OnPreviewClickListener itemClickListener = null;
	/**
	 * Matches names that begin with digits, 'x', digits and an underscore, such as 640x480_a.jpg.
	 */
	private Pattern sizePattern = Pattern.compile("[0-9]+x[0-9]+_.*");

	public final void setItemClickListener(
			final OnPreviewClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public SlideShowPreviewAdapter(final String url, final int position) {
		super(url, position);
	}

	/**
	 * Rows are never enabled as list items; only the thumbnails inside them take clicks.
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabled(final int position) {
		return false;
	}

	@Override
	public final int getCount() {
		// Rows of three, rounded up: 7 items give ceil(7/3) = 3 rows, and the last row holds one
		// item.
		return jsonItems != null ? (int) FloatMath.ceil(jsonItems.length() / 3f) : 0;
	}

	@Override
	public final Object getItem(final int rawPosition) {
		JSONObject[] items = null;

		try {
			// Row 2 starts at item 6; slots past the last item stay null, so with 7 items row 2 is
			// {item 6, null, null}.
			final int startIndex = rawPosition * 3;
			final int itemCount = jsonItems.length();

			items = new JSONObject[3];
			items[0] = jsonItems.getJSONObject(startIndex);
			items[1] = startIndex + 1 < itemCount ? jsonItems.getJSONObject(startIndex + 1) : null;
			items[2] = startIndex + 2 < itemCount ? jsonItems.getJSONObject(startIndex + 2) : null;
		} catch (JSONException e) {
			// A failed lookup, such as a row beyond the data, yields null instead of an array.
			e.printStackTrace();
			items = null;
		}

		return items;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int rawPosition, final View oldView,
			final ViewGroup parent) {
		try {
			PreviewViewHolder holder;
			View view;
			// Only a new row is inflated and has its views looked up; a recycled row brings back
			// its holder through the tag.
			if (oldView == null) {
				final LayoutInflater inflater = (LayoutInflater) parent
						.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.slideshow_preview_item, parent, false);
				holder = new PreviewViewHolder(this);
				holder.image1 = (ImageView) view.findViewById(R.id.image_1);
				holder.image2 = (ImageView) view.findViewById(R.id.image_2);
				holder.image3 = (ImageView) view.findViewById(R.id.image_3);
				holder.loading1 = (ProgressBar) view.findViewById(R.id.loading_1);
				holder.loading2 = (ProgressBar) view.findViewById(R.id.loading_2);
				holder.loading3 = (ProgressBar) view.findViewById(R.id.loading_3);

				view.setTag(holder);
			} else {
				view = oldView;
				holder = (PreviewViewHolder) oldView.getTag();
			}

			final JSONObject[] items = (JSONObject[]) getItem(rawPosition);
			// Slot indexes are absolute item positions, which are passed on to the click
			// listeners.
			final int startIndex = rawPosition * 3;
			loadPreviewImage(holder.image1, holder.loading1, items[0], startIndex);
			loadPreviewImage(holder.image2, holder.loading2, items[1], startIndex + 1);
			loadPreviewImage(holder.image3, holder.loading3, items[2], startIndex + 2);

			return view;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void loadPreviewImage(final ImageView imageView, final ProgressBar progressBar,
			final JSONObject jsonItem, final int index) throws JSONException {
		// An empty slot in the last row, or an item without "smallImage", hides both the image
		// and its spinner.
		if (jsonItem == null || !jsonItem.has("smallImage")) {
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			return;
		}
		// A recycled row may have had this slot hidden.
		imageView.setVisibility(View.VISIBLE);

		final String smallImageUrl = jsonItem.getString("smallImage");
		// On a cache miss the queued SlideItem gets only the small URL, and its thumbnailUrl is
		// left unset.
		if (BitmapCache.contains(AppUtils.md5(smallImageUrl))) {
			imageView.setImageBitmap(BitmapCache.get(AppUtils.md5(smallImageUrl)));
			progressBar.setVisibility(View.GONE);
		} else {
			SlideItem item = new SlideItem(this);
			item.imageUrl = smallImageUrl;
			item.imageView = imageView;
			item.progressBar = progressBar;
			enqueueImageLoad(item);

			progressBar.setVisibility(View.VISIBLE);
			progressBar.setOnTouchListener(new PreviewTouchConsumer(this));
		}

		// File names may start with the image size, e.g. "640x480_name.jpg"
		final String fileName = smallImageUrl.substring(smallImageUrl.lastIndexOf('/') + 1);
		// lastIndexOf gives -1 when the URL has no slash, so the whole URL is then taken as the
		// file name.
		if (this.sizePattern.matcher(fileName).matches()) {
			// For 640x480_a.jpg, the text before the first underscore, 640x480, splits into width
			// 640 and height 480.
			String[] dimensions = fileName.substring(0, fileName.indexOf("_"))
					.split("x");
			final int width = Integer.parseInt(dimensions[0]);
			final int height = Integer.parseInt(dimensions[1]);

			// The ratio is applied after layout, when the view's real width is known.
			imageView.getViewTreeObserver().addOnGlobalLayoutListener(
					new PreviewLayoutListener(this, imageView, height, width));
		}

		// A new listener is set on every bind, so a recycled slot reports its current item.
		imageView.setOnClickListener(new PreviewClickListener(this, index));
	}
}
