// Stand-in for the Box library: listener for Box.deleteComment, answered on the main thread.
package com.box.androidlib.ResponseListeners;

public interface DeleteCommentListener extends ResponseListener {

    void onComplete(String status);
}
