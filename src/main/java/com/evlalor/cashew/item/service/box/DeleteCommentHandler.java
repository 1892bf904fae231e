/*
 * Receives the result of BoxService.deleteComment and reports it to the caller's lifecycle
 * listener. The status delete_comment_ok calls onStart, and any other status or an IO error calls
 * onStop.
 */
package com.evlalor.cashew.item.service.box;

import com.box.androidlib.ResponseListeners.DeleteCommentListener;
import com.evlalor.cashew.item.ContentLifecycleListener;

import java.io.IOException;

final class DeleteCommentHandler implements DeleteCommentListener {

    final BoxService service;
    final ContentLifecycleListener callback;

    DeleteCommentHandler(BoxService service, ContentLifecycleListener callback) {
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
        if (status.equals("delete_comment_ok")) {
            this.callback.onStart();
        } else {
            this.callback.onStop();
        }
    }

}
