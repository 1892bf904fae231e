package com.evlalor.cashew.item;

import android.content.Context;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.item.service.box.BoxUtils;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

import java.io.File;

import org.json.JSONObject;

/**
 * Receives the information of a Box file, then opens the cached file or downloads it first.
 * 
 * Its parent is {@link LinkHandler}.
 */
final class BoxDownloadCallback implements ContentCallback {
    final String uri;
    final Context context;
    final boolean showChooser;
    /**
     * The numeric id parsed from the uri, which is also used to fetch the file info.
     */
    final Long downloadId;
    
    /**
     * 
     * @param uri The uri of the Box file; its last segment is used as the file name
     * @param context Used for dialogs
     * @param showChooser Whether to show chooser when opening file (equivalent to calling open with, versus open)
     * @param downloadId The ID of the Box file to download
     */
    BoxDownloadCallback(final String uri, final Context context, final boolean showChooser, final Long downloadId) {
        this.uri = uri;
        this.context = context;
        this.showChooser = showChooser;
        this.downloadId = downloadId;
    }
    
    /**
     * Opens the file if it is cached, otherwise downloads it first.
     */
    @Override
    public void onLoaded(final JSONObject parsed) {
        String tentativeName = uri.substring(uri.lastIndexOf('/') + 1);

        // First, check for the existence of the Box file
        boolean isCached = BoxUtils.isFileCached(parsed);

        // The folder path from the file info goes into the cache location, so equal names in
        // different folders stay apart.
        final String subPath = BoxUtils.buildFolderPath(parsed);
        File file = BitmapCache.getCacheFile(subPath, tentativeName);
        if (isCached) {
            LinkHandler.openFile(context, file, showChooser);
        } else {
            // We have to download the file
            BoxUtils.downloadFile(context, downloadId, file, new BoxDownloadListener(this, file));
        }
    }
    
    @Override
    public void onEmpty() {
        // Empty info opens nothing and reports a download error.
        DialogUtils.showErrorResource(context, R.string.downloading_error, null);
    }
}
