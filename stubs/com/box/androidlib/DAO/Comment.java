// Stand-in for the Box library: a comment (mId, mMessage, mFromUserId, mFromUserName, mCreated,
// mAvatarUrl, mParentCommentId, mReplyComments), held as the JSON that toJSON gives.
package com.box.androidlib.DAO;

import org.json.JSONObject;

public final class Comment {

    private final JSONObject json;

    public Comment(JSONObject json) {
        this.json = json;
    }

    public static String toJSON(Comment comment) {
        return comment.json.toString();
    }
}
