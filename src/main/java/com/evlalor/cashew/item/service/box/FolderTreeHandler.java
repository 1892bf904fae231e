/*
 * Delivers the result of a folder listing started by BoxService.fetchListing to a ContentCallback.
 * When the status is listing_ok, the folder is serialized with BoxFolder.toJSON, parsed into a
 * JSONObject and passed to onLoaded. Any other status, an IO error or a parse failure calls
 * onEmpty, so each response ends in one of the two calls.
 */
package com.evlalor.cashew.item.service.box;

import com.box.androidlib.DAO.BoxFolder;
import com.box.androidlib.ResponseListeners.GetAccountTreeListener;
import com.evlalor.cashew.item.ContentCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class FolderTreeHandler implements GetAccountTreeListener {

    final BoxService service;
    final ContentCallback callback;

    FolderTreeHandler(BoxService service, ContentCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onIOException(IOException e) {
        e.printStackTrace();
        this.callback.onEmpty();
    }

    @Override
    public final void onComplete(BoxFolder folder, String status) {
        try {
            if (status.equals("listing_ok")) {
                this.callback.onLoaded(new JSONObject(BoxFolder.toJSON(folder)));
            } else {
                this.callback.onEmpty();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            this.callback.onEmpty();
        }
    }

}
