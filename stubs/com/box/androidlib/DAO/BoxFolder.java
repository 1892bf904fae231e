// Stand-in for the Box library: a folder (mId, mFolderName, mUpdated, mFileCount, mShared;
// a listing adds mFoldersInFolder and mFilesInFolder), held as the JSON that toJSON gives.
package com.box.androidlib.DAO;

import org.json.JSONObject;

public final class BoxFolder {

    private final JSONObject json;

    public BoxFolder(JSONObject json) {
        this.json = json;
    }

    public static String toJSON(BoxFolder folder) {
        return folder.json.toString();
    }
}
