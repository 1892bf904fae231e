// Stand-in for the Box library: listener for Box.rename, answered on the main thread.
package com.box.androidlib.ResponseListeners;

public interface RenameListener extends ResponseListener {

    void onComplete(String status);
}
