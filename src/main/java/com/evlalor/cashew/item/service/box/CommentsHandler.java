/*
 * Turns the result of a comments request from BoxService.fetchListing into JSON for a
 * ContentCallback. On get_comments_ok it builds an object whose comments array holds one object
 * per comment, each parsed from Comment.toJSON, and calls onLoaded. Any other status, an IO error
 * or a JSON parse failure calls onEmpty.
 */
package com.evlalor.cashew.item.service.box;

import com.box.androidlib.DAO.Comment;
import com.box.androidlib.ResponseListeners.GetCommentsListener;
import com.evlalor.cashew.item.ContentCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CommentsHandler implements GetCommentsListener {

    final BoxService service;
    final ContentCallback callback;

    CommentsHandler(BoxService service, ContentCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onIOException(IOException e) {
        e.printStackTrace();
        this.callback.onEmpty();
    }

    @Override
    public final void onComplete(ArrayList<Comment> comments, String status) {
        try {
            if (status.equals("get_comments_ok")) {
                final JSONArray commentArray = new JSONArray();
                final JSONObject result = new JSONObject();

                // The array is put in result before it is filled. JSONObject holds the array by
                // reference, so the comments added afterwards still appear in result.
                result.put("comments", commentArray);
                // An empty list still reaches onLoaded, with an empty comments array.
                for (Comment item : comments) {
                    commentArray.put(new JSONObject(Comment.toJSON(item)));
                }
                this.callback.onLoaded(result);
            } else {
                this.callback.onEmpty();
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            this.callback.onEmpty();
        }
    }

}
