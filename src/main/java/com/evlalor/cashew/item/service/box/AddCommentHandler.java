/*
 * Receives the result of the add-comment request sent by BoxService.addComment and reports it to
 * the caller's lifecycle listener. The status add_comment_ok calls onStart, while any other status
 * or an IO error calls onStop.
 */
package com.evlalor.cashew.item.service.box;

import com.box.androidlib.DAO.Comment;
import com.box.androidlib.ResponseListeners.AddCommentListener;
import com.evlalor.cashew.item.ContentLifecycleListener;

import java.io.IOException;

final class AddCommentHandler implements AddCommentListener {

    final BoxService service;
    final ContentLifecycleListener callback;

    AddCommentHandler(BoxService service, ContentLifecycleListener callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onIOException(IOException e) {
        e.printStackTrace();
        this.callback.onStop();
    }

    @Override
    public final void onComplete(Comment comment, String status) {
        if (status.equals("add_comment_ok")) {
            this.callback.onStart();
        } else {
            this.callback.onStop();
        }
    }

}
