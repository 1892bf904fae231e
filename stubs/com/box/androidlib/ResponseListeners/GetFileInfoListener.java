// Stand-in for the Box library: listener for Box.getFileInfo, answered on the main thread.
package com.box.androidlib.ResponseListeners;

import com.box.androidlib.DAO.BoxFile;

public interface GetFileInfoListener extends ResponseListener {

    void onComplete(BoxFile file, String status);
}
