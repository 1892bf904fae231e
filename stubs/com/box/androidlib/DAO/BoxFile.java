// Stand-in for the Box library: a file (mId, mFileName, mFolderId, mUpdated, mSize, mSha1,
// mShared, mCommentCount, mLargerThumbnail), held as the JSON that toJSON gives.
package com.box.androidlib.DAO;

import org.json.JSONObject;

public final class BoxFile {

    private final JSONObject json;

    public BoxFile(JSONObject json) {
        this.json = json;
    }

    public static String toJSON(BoxFile file) {
        return file.json.toString();
    }
}
