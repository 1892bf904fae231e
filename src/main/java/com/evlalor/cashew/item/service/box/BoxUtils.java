package com.evlalor.cashew.item.service.box;

import android.app.Activity;
import android.content.Context;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.item.ContentLifecycleListener;
import com.evlalor.cashew.item.itemlist.ItemListActivity;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared by the Box screens and callbacks.
 */
public final class BoxUtils {

    /**
     * Check all item type belong to box.
     * @param activity   Activity to check
     * @return  true if activity type is a box item.
     */
    public static boolean isBoxActivity(final Activity activity) {
        boolean isBox = false;
        // An ItemListActivity counts as Box only for these four urls. Every BoxActivity counts.
        if (activity instanceof ItemListActivity) {
            final String url = ((ItemListActivity) activity).getLinkType();
            if (url.equals("boxComments") ||
                url.equals("boxFile") ||
                url.equals("boxFiles") ||
                url.equals("boxNewComment")
            ) {
                isBox = true;
            }
        } else if (activity instanceof BoxActivity) {
            isBox = true;
        }
        return isBox;
    }

    /**
     * Check if url is box url.
     * @param url    Url to check
     * @return  true if url type is a box item.
     */
    public static boolean isBoxUrl(final String url) {
        // Unlike isBoxActivity, this does not match boxNewComment.
        final String pattern = ContentUrls.getLinkType(url);
        return (pattern.equals("boxFiles") || pattern.equals("boxComments") ||
            pattern.equals("boxFile"));
    }

    /**
     * Check whether the file is in the cache and its SHA-1 matches the metadata.
     * @param mDataJson Box json file metadata.
     * @return true if the cached file is up to date.
     */
    public static boolean isFileCached(final JSONObject mDataJson) {
        boolean result = false;
        if (mDataJson != null) {
            final String sha1 = mDataJson.optString("mSha1");
            final File file = BitmapCache.getCacheFile(BoxUtils.buildFolderPath(mDataJson), mDataJson.optString("mFileName"));
            // Cached only when the file exists and its hash equals mSha1. A stale copy at the same
            // path returns false.
            if ((file != null) && file.exists() && sha1.equals(AppUtils.fileSha1(file.getAbsolutePath()))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Build the folder path in box cache of composed of account id and parent folder id.
     * @param item   Json file
     * @return  The folder path.
     */
    public static String buildFolderPath(final JSONObject item) {
        String path = "";
        try {
            path = "box/" + BoxService.getInstance().getUserEmail() + File.separator;
            if (!item.getString("mFolderId").equals("0")) {
                path += item.getString("mFolderId") + File.separator;
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }

    /**
     * Download file with callback.
     *
     * @param context context of app
     * @param fileId  box file id
     * @param target  target of file
     * @param pCallback callback when download is finished or fail
     */
    public static void downloadFile(final Context context, final long fileId, final File target,
            final ContentLifecycleListener pCallback) {
        // Without a network, onStop runs at once and no request is sent.
        if (DataManager.isNetworkAvailable(context)) {
            BoxService.getInstance().getFileInfo(fileId, new FileDownloadCallback(context, fileId, target, pCallback));
        } else {
            pCallback.onStop();
        }
    }
}
