/*
 * Base for the slideshow adapters. It holds the JSON items, the content URL and the item position.
 * It keeps its own list of data-set observers, which JsonLoadTask notifies when the JSON arrives.
 * It also owns the queue of slides waiting for an ImageLoadTask.
 */
package com.evlalor.cashew.item.slideshow;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

import com.evlalor.cashew.util.ContentUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class SlideShowAdapter extends BaseAdapter {
	List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	protected JSONArray jsonItems;
	protected String url;
	protected String cacheKey;
	private boolean loading;
	List<SlideItem> pendingItems;
	boolean imageLoading;
	int position;

	private SlideShowAdapter(String url) {
		this.url = url;
		this.cacheKey = ContentUrls.getLinkId(url);
		this.loading = false;
		this.pendingItems = new ArrayList<SlideItem>();
		this.imageLoading = false;
		this.position = -1;
	}

	public SlideShowAdapter(String url, int position) {
		this(url);
		this.position = position;
	}

	/**
	 * Starts at most one JSON load per adapter; loading is never reset, so later calls do nothing.
	 */
	public final void loadItems() {
		if (!loading) {
			loading = true;
			new JsonLoadTask(this).execute(url);
		}
	}

	/**
	 * Observers go into this list and not into BaseAdapter's, so notifications reach them only
	 * through code that walks this list, such as JsonLoadTask.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	protected final synchronized void enqueueImageLoad(SlideItem item) {
		pendingItems.add(item);
		// While a task runs, the item waits until that task's onPostExecute takes it from the
		// queue.
		if (!imageLoading) {
			new ImageLoadTask(this)
					.execute(pendingItems.remove(0));
		}
	}
}
