// Stand-in for the Box library: listener for Box.privateShare, answered on the main thread.
package com.box.androidlib.ResponseListeners;

public interface PrivateShareListener extends ResponseListener {

    void onComplete(String status);
}
