/*
 * Delivers the result of BoxService.getFileInfo to a ContentCallback. When the status is
 * s_get_file_info, the file is serialized with BoxFile.toJSON, parsed into a JSONObject and passed
 * to onLoaded. Any other status, an IO error or a parse failure calls onEmpty instead, so the
 * caller always gets exactly one of the two calls.
 */
package com.evlalor.cashew.item.service.box;

import com.box.androidlib.DAO.BoxFile;
import com.box.androidlib.ResponseListeners.GetFileInfoListener;
import com.evlalor.cashew.item.ContentCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class FileInfoHandler implements GetFileInfoListener {

    final BoxService service;
    final ContentCallback callback;

    FileInfoHandler(BoxService service, ContentCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onIOException(IOException e) {
        e.printStackTrace();
        this.callback.onEmpty();
    }

    @Override
    public final void onComplete(BoxFile file, String status) {
        try {
            if (status.equals("s_get_file_info")) {
                this.callback.onLoaded(new JSONObject(BoxFile.toJSON(file)));
            } else {
                this.callback.onEmpty();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            this.callback.onEmpty();
        }
    }

}
