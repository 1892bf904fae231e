// Stand-in for the Box library: listener for Box.addComment, answered on the main thread.
package com.box.androidlib.ResponseListeners;

import com.box.androidlib.DAO.Comment;

public interface AddCommentListener extends ResponseListener {

    void onComplete(Comment comment, String status);
}
