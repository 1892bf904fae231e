// Stand-in for the Box library: listener for Box.getAccountTree, answered on the main thread.
package com.box.androidlib.ResponseListeners;

import com.box.androidlib.DAO.BoxFolder;

public interface GetAccountTreeListener extends ResponseListener {

    void onComplete(BoxFolder folder, String status);
}
