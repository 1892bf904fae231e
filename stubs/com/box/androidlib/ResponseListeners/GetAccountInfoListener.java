// Stand-in for the Box library: listener for Box.getAccountInfo, answered on the main thread.
package com.box.androidlib.ResponseListeners;

import com.box.androidlib.DAO.User;

public interface GetAccountInfoListener extends ResponseListener {

    void onComplete(User user, String status);
}
