// Stand-in for the Box library: listener for Box.delete, answered on the main thread.
package com.box.androidlib.ResponseListeners;

public interface DeleteListener extends ResponseListener {

    void onComplete(String status);
}
