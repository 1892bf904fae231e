// Stand-in for the Box library: listener for Box.publicShare, answered on the main thread.
package com.box.androidlib.ResponseListeners;

public interface PublicShareListener extends ResponseListener {

    void onComplete(String publicName, String status);
}
