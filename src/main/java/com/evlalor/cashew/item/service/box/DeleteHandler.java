/*
 * Receives the result of BoxService.deleteFile and reports it to the caller's lifecycle listener.
 * The status s_delete_node calls onStart; any other status or an IO error calls onStop.
 */
package com.evlalor.cashew.item.service.box;

import com.box.androidlib.ResponseListeners.DeleteListener;
import com.evlalor.cashew.item.ContentLifecycleListener;

import java.io.IOException;

final class DeleteHandler implements DeleteListener {

    final BoxService service;
    final ContentLifecycleListener callback;

    DeleteHandler(BoxService service, ContentLifecycleListener callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onIOException(IOException e) {
        e.printStackTrace();
        this.callback.onStop();
    }

    @Override
    public final void onComplete(String status) {
        if (status.equals("s_delete_node")) {
            this.callback.onStart();
        } else {
            this.callback.onStop();
        }
    }

}
