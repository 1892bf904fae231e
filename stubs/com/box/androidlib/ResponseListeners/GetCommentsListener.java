// Stand-in for the Box library: listener for Box.getComments, answered on the main thread.
package com.box.androidlib.ResponseListeners;

import com.box.androidlib.DAO.Comment;

import java.util.ArrayList;

public interface GetCommentsListener extends ResponseListener {

    void onComplete(ArrayList<Comment> comments, String status);
}
