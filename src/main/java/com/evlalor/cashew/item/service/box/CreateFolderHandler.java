/*
 * Receives the result of a folder creation sent by BoxService.createFolder and reports it to the
 * caller's lifecycle listener. The status create_ok calls onStart; any other status or an IO error
 * calls onStop. The created folder object is not passed on.
 */
package com.evlalor.cashew.item.service.box;

import com.box.androidlib.DAO.BoxFolder;
import com.box.androidlib.ResponseListeners.CreateFolderListener;
import com.evlalor.cashew.item.ContentLifecycleListener;

import java.io.IOException;

final class CreateFolderHandler implements CreateFolderListener {

    final BoxService service;
    final ContentLifecycleListener callback;

    CreateFolderHandler(BoxService service, ContentLifecycleListener callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onIOException(IOException e) {
        e.printStackTrace();
        this.callback.onStop();
    }

    @Override
    public final void onComplete(BoxFolder folder, String status) {
        if (status.equals("create_ok")) {
            this.callback.onStart();
        } else {
            this.callback.onStop();
        }
    }

}
