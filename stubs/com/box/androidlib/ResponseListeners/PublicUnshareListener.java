// Stand-in for the Box library: listener for Box.publicUnshare, answered on the main thread.
package com.box.androidlib.ResponseListeners;

public interface PublicUnshareListener extends ResponseListener {

    void onComplete(String status);
}
