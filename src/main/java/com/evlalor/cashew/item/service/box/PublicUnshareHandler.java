/*
 * Receives the result of BoxService.unshareFile and reports it to the caller's lifecycle listener.
 * The status unshare_ok calls onStart, and any other status or an IO error calls onStop.
 */
package com.evlalor.cashew.item.service.box;

import com.box.androidlib.ResponseListeners.PublicUnshareListener;
import com.evlalor.cashew.item.ContentLifecycleListener;

import java.io.IOException;

final class PublicUnshareHandler implements PublicUnshareListener {

    final BoxService service;
    final ContentLifecycleListener callback;

    PublicUnshareHandler(BoxService service, ContentLifecycleListener callback) {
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
        if (status.equals("unshare_ok")) {
            this.callback.onStart();
        } else {
            this.callback.onStop();
        }
    }

}
