/*
 * Base for list renderers that bind fields of JSON items into row views and load row images one at
 * a time in the background. Field lookups use slash-separated paths through nested objects, as
 * getValueAt and putValueAt walk them. bindImage shows a cached bitmap at once. On a miss it tags
 * the image view with the URL and passes an ImageLoadRequest to enqueueImage, which starts a
 * BitmapLoadTask only when none is running. Each task, when it finishes, applies its bitmap if the
 * view still carries the same tag and then starts the next queued request, so pendingRequests and
 * loading together form a serial chain.
 */
package com.evlalor.cashew.item;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.item.itemlist.RefreshCallback;
import com.evlalor.cashew.item.itemlist.RequestParams;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ImageUtils;
import com.evlalor.hillrom.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractListContentRenderer {
	
	/**
	 * Link span that draws bold without an underline; clicking behaves as a plain URLSpan.
	 */
	protected class CustomURLSpan extends URLSpan {
		public CustomURLSpan(String url) {
			super(url);
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setTypeface(Typeface.DEFAULT_BOLD);
		}

		@Override
		public void onClick(View widget)  {
			super.onClick(widget);
		}
	}
	
	/**
	 * One queued image load: the URL to fetch, the target view, the tag the view must still carry
	 * when the bitmap arrives, and an optional progress view hidden on success.
	 */
	public final class ImageLoadRequest {
		public String url;
		
		public View view;
		public String tag;
		public View placeholder = null;
	}
	
	/**
	 * A holder class of its own, so getNotSupportedView can tell its own recycled rows from other
	 * rows built on the same layout.
	 */
	private final class TitleViewHolder extends ViewHolder {
		TextView titleView;

		TitleViewHolder() {
			super(AbstractListContentRenderer.this);
		}
	};
	
	/**
	 * Loads one request off the UI thread. onPostExecute then applies the result and keeps the
	 * queue moving.
	 */
	protected final class BitmapLoadTask extends AsyncTask<ImageLoadRequest, Void, Bitmap> {
		private ImageLoadRequest request;
		
		@Override
		protected Bitmap doInBackground(ImageLoadRequest... request) {
			return loadBitmap(request);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Rows are recycled, so a view rebound to another URL carries a different tag. Its
			// stale bitmap is dropped instead of shown.
			if (bitmap != null && request.view != null && request.view.getTag().toString().equals(request.tag)) {
				if (request.placeholder != null) // Hide the progress indicator.
					request.placeholder.setVisibility(View.GONE);
				request.view.setVisibility(View.VISIBLE);

				// Image views take the bitmap directly, other views get it as background.
				if (request.view instanceof ImageView)
					((ImageView) request.view).setImageBitmap(bitmap);
				else {
					BitmapDrawable background = new BitmapDrawable(request.view.getContext().getResources(), bitmap);
					background.setDither(true);
					request.view.setBackgroundDrawable(background);
				}
			}
			
			// The next request starts only after this one finishes. loading is cleared only when
			// the queue is empty, which lets enqueueImage start a fresh chain.
			if (pendingRequests.size() > 0) {
				new BitmapLoadTask().execute(pendingRequests.remove(0));
			} else
				loading = false;
		}
		
		/**
		 * Checks BitmapCache under the MD5 of the URL first. On a miss it downloads the image,
		 * shrinks it to the cell width and caches the result. On JSON, protocol or I/O failure the
		 * stack trace is printed and whatever bitmap was held so far is returned, usually null.
		 */
		private Bitmap loadBitmap(ImageLoadRequest... request) {
			Bitmap bitmap = null;
			try {
				// Stored on the task so onPostExecute can reach the request. Only the first
				// argument is used.
				this.request = request[0];

				String hash = AppUtils.md5(this.request.url);
				bitmap = BitmapCache.get(hash);
				
				if (bitmap == null) {
					bitmap = DataManager.downloadBitmap(this.request.url);
					if (bitmap != null) {
						int maxWidth = CellStyler.computeCellWidth(this.request.view.getContext().getApplicationContext(), key, true);
						float width = bitmap.getWidth();
						// Example: maxWidth 300 and a 600-pixel-wide bitmap give newWidth 300 and
						// scaleFactor 0.5. A maxWidth of -1, or an image already narrower, gives
						// factor 1 and no rescale.
						int newWidth = (maxWidth != -1 && width > maxWidth) ? maxWidth : (int)width;
						float scaleFactor = (float) newWidth / width;
						if (scaleFactor != 1.f) {
							Bitmap scaled = ImageUtils.scaleBitmap(bitmap, scaleFactor);
							// The full-size original is recycled, so only the scaled copy is kept
							// and cached.
							bitmap.recycle();
							bitmap = scaled;
						}
						
						BitmapCache.put(hash, bitmap);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return bitmap;
		}
	}
	
	/**
	 * FIFO of requests waiting for the running task; loading stays true while a chain of tasks is
	 * active.
	 */
	protected List<ImageLoadRequest> pendingRequests;
	protected boolean loading;
	
	/**
	 * Matches file names that begin with "WIDTHxHEIGHT_", which bindImage uses to size the view
	 * before the image loads.
	 */
	protected Pattern urlPattern;
	protected List<DataSetObserver> observers;
	
	protected LayoutInflater inflater;
	
	public String key;
	public String uri;
	public RefreshCallback itemList;
	
	public AbstractListContentRenderer(RefreshCallback itemList, LayoutInflater inflater, String key, String uri) {
		this.itemList = itemList;
		this.key = key;
		this.uri = uri;
		this.inflater = inflater;
		
		pendingRequests = new ArrayList<ImageLoadRequest>();
		loading = false;
		
		urlPattern = Pattern.compile("[0-9]+x[0-9]+_.*");
		
		observers = new ArrayList<DataSetObserver>();
	}
	
	public final void addObserver(DataSetObserver observer) {
		observers.add(observer);
	}
	
	public final void removeObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
	
	public final ActivityCallbacks getContentItem() {
		return contentItem;
	}
	
	
	/* Cache */
	protected Bitmap bitmap = null;
	
	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public final boolean hasBitmap() {
		return bitmap != null;
	}
	
	/* Data handling */
	public abstract void requestData(String url, ContentCallback callback);
	public abstract void loadData(Context context, JSONObject jsonData);
	public abstract JSONArray getChildren(String fieldName, JSONObject jsonData);
	public abstract JSONObject getItemData(String fieldName, RequestParams requestParams);
	public abstract boolean hasMore();
	
	/* Adapter */
	public abstract View createView(View convertView, ViewGroup parent, JSONObject jsonData) throws JSONException;
	
	protected ActivityCallbacks contentItem;
	
	protected final void setTextValue(TextView textView, JSONObject object, String key) {
		bindText(textView, object, new String[] { key }, false);
	}
	
	protected final void setHtmlValue(TextView textView, JSONObject object, String key) {
		bindText(textView, object, new String[] { key }, true);
	}
	
	/**
	 * Tries the keys in order and shows the first value that is neither empty nor the literal
	 * "null"; if none qualifies, the view is hidden. Both modes parse the value as HTML, so
	 * newlines become <br/>. Example: keys {"subtitle", "title"} with an empty subtitle show the
	 * title.
	 */
	public final void bindText(TextView textView, JSONObject object, String[] keys, boolean isHTML) {
		for (String key : keys) {
			String value = getValueAt(object, key);
			// org.json turns a JSON null read as text into the string "null", so it is treated as
			// missing.
			if ((value != null) && (value.equals("null")))
				value = null;
			
			if ((value != null) && (!value.equals(""))) {
				textView.setVisibility(View.VISIBLE);
				if (isHTML) {
					textView.setText(Html.fromHtml(value.replace("\n", "<br/>")), TextView.BufferType.SPANNABLE);
					// addLinks returns true only when it added links. Each URLSpan is then
					// replaced by a CustomURLSpan over the same range with the same flags, so only
					// the drawing changes.
					if (Linkify.addLinks(textView, Linkify.WEB_URLS)) {
						Spannable s = (Spannable) textView.getText();
						URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
						for (URLSpan span : spans) {
							int start = s.getSpanStart(span);
							int end = s.getSpanEnd(span);
							int flags = s.getSpanFlags(span);
							s.removeSpan(span);
							s.setSpan(new CustomURLSpan(span.getURL()), start, end, flags);
						}

						textView.setText(s);
						textView.setLinksClickable(true);
					}
				} else
					textView.setText(Html.fromHtml(value.replace("\n", "<br/>")));
				return;
			}
		}
		textView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the container for an unusable URL. Otherwise it shows the cached bitmap or a progress
	 * bar with a queued load, then sizes the view from the file name when it encodes dimensions.
	 */
	protected final void bindImage(ViewGroup containerView, ImageView imageView, ProgressBar progressBar, JSONObject object, String key, boolean forceScaleInLandscape) {
		String value = getValueAt(object, key);
		if (!ImageUtils.isValidUrl(value))
			containerView.setVisibility(View.GONE);
		else {
			containerView.setVisibility(View.VISIBLE);
			// The tag is set before queueing so BitmapLoadTask's tag check matches this URL.
			imageView.setTag(value);
			Bitmap bitmap = BitmapCache.get(AppUtils.md5(value));
			if (bitmap != null) {
				imageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				imageView.setImageBitmap(bitmap);
			} else {
				// INVISIBLE rather than GONE keeps the view's layout space while the progress bar
				// shows.
				imageView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				ImageLoadRequest request = new ImageLoadRequest();
				request.url = value;
				request.placeholder = progressBar;
				request.view = imageView;
				request.tag = value;
				
				enqueueImage(request);
			}
			
			// Size the image from the "WIDTHxHEIGHT_" prefix of its file name
			String filename = value.substring(value.lastIndexOf('/') + 1);
			// Example: ".../640x480_photo.jpg" gives dims 640 and 480. With a cell width of 320
			// the factor is 0.5, giving 320x240. In landscape with forceScaleInLandscape and a
			// 480/800 screen, the 0.6 factor gives 192x144.
			if (urlPattern.matcher(filename).matches()) {
				String[] dims = filename.substring(0, filename.indexOf("_")).split("x");
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				int width = Integer.parseInt(dims[0]);
				int height = Integer.parseInt(dims[1]);
				int newWidth = CellStyler.computeCellWidth(imageView.getContext().getApplicationContext(), this.key, false);
				if (width > newWidth) {
					float factor = newWidth / Float.parseFloat(dims[0]);
					width = newWidth;
					height = Math.round(factor * Integer.parseInt(dims[1]));
				}
				
				Configuration configuration = containerView.getContext().getResources().getConfiguration();
				if (forceScaleInLandscape && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Landscape scales by screenHeight/screenWidth. The compound assignments below
					// truncate the result to int.
					float factor = (float) AppConfig.screenHeight / (float) AppConfig.screenWidth;
					width *= factor;
					height *= factor;
				}
				params.width = width;
				params.height = height;
				imageView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Shows the view only when the "URL" field is non-empty; a missing field counts as empty.
	 */
	public void bindVisibility(ImageView imageView, JSONObject object) throws JSONException {
		String value = object.optString("URL", "");
		if (value.equals(""))
			imageView.setVisibility(View.GONE);
		else
			imageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Walks a path such as "author/name" through nested objects and reads the last segment as
	 * text. Returns null when an intermediate object or the final key is absent.
	 */
	public static String getValueAt(JSONObject object, String key) {
		String value = null;
		
		String[] keys = key.split("/");
		for (int index = 0; index < keys.length; index++) {
			if (index == keys.length - 1) {
				value = object.optString(keys[index], null);
				break;
			} else {
				object = object.optJSONObject(keys[index]);
				if (object == null)
					break;
			}
		}

		return value;
	}
	
	/**
	 * Walks the path the same way and sets the last segment on the innermost object. If an
	 * intermediate object is missing, nothing is written and no objects are created.
	 */
	public static void putValueAt(JSONObject object, String key, String value) {
		String[] keys = key.split("/");
		for (int index = 0; index < keys.length; index++) {
			if (index == keys.length - 1) {
				try {
					object.put(keys[index], value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			} else {
				object = object.optJSONObject(keys[index]);
				if (object == null)
					break;
			}
		}
	}
	
	protected final View getNotSupportedView(View convertView, ViewGroup parent) throws JSONException {
		TitleViewHolder holder;
		// convertView is reused only when its holder is this one. A title row of a renderer shares
		// R.layout.title and the view type but has its own holder class.
		if (convertView == null || !(convertView.getTag() instanceof TitleViewHolder)) {
			convertView = inflater.inflate(R.layout.title, parent, false);
			holder = new TitleViewHolder();
			holder.layoutId = R.layout.title;
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
			
			// Styling runs only on inflation; recycled holders keep the style they already have.
			CellStyler.applyTitleStyle(holder.titleView, key, true, true);
		} else
			holder = (TitleViewHolder) convertView.getTag();
		
		holder.titleView.setText(R.string.item_not_supported_by_renderer);
		
		return convertView;
	}
	
	/**
	 * Synchronized on the renderer. A task starts only when none is running, otherwise the request
	 * waits. Example: three quick misses start one task and queue two, and each completion starts
	 * the next.
	 */
	private synchronized void enqueueImage(ImageLoadRequest request) {
		pendingRequests.add(request);
		if (!loading) {
			loading = true;
			new BitmapLoadTask().execute(pendingRequests.remove(0));
		}
	}
}
