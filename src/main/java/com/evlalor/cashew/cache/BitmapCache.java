package com.evlalor.cashew.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.evlalor.cashew.item.service.box.BoxUtils;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Images and JSON answers kept by key: bitmaps in the memory cache and on disk, JSON on disk.
 * init opens the disk folder; TabActivity creates the memory caches.
 */
public final class BitmapCache {
	public static LruCache<String, Bitmap> cache;
	public static LruCache<String, Bitmap> thumbnailCache;
	public static boolean enabled;
	public static DiskCache cacheDir;

	public static void init(Context context, String dirName) {
		cacheDir = DiskCache.open(context, DiskCache.getFile(context, dirName));
	}

	public static Bitmap get(String key) {
		Bitmap bitmap = cache != null ? cache.get(key) : null;
		if (bitmap == null && cacheDir != null) {
			bitmap = cacheDir.getBitmap(key);
			if (bitmap != null && cache != null) {
				cache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	public static void put(String key, Bitmap bitmap) {
		if (cache != null) {
			cache.put(key, bitmap);
		}
		if (cacheDir != null) {
			try {
				cacheDir.putBitmap(key, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean contains(String key) {
		return (cache != null && cache.get(key) != null) || (cacheDir != null && cacheDir.contains(key));
	}

	/** Null when nothing is stored under the key or it does not parse. */
	public static JSONObject getJson(String key) {
		try {
			String json = cacheDir != null ? cacheDir.getString(key) : null;
			return json != null ? new JSONObject(json) : null;
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public static void putJson(String key, JSONObject json) {
		if (cacheDir != null && json != null) {
			try {
				cacheDir.putString(key, json.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The key of a link's list, the one SyncOfflineTask stores it under: "item_<linkId>.json". A Box
	 * link's id is its tab's, so each Box list is keyed by its whole link.
	 */
	public static String getCacheKey(String url) {
		return "item_" + (BoxUtils.isBoxUrl(url) ? AppUtils.md5(url) : ContentUrls.getLinkId(url)) + ".json";
	}

	/** A file in the cache folder, in subPath when it is given; its folder is created. */
	public static File getCacheFile(String subPath, String name) {
		File dir = subPath == null ? cacheDir.getDirectory() : new File(cacheDir.getDirectory(), subPath);
		dir.mkdirs();
		return new File(dir, name);
	}
}
