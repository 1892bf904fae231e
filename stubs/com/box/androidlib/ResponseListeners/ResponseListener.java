// Stand-in for the Box library: the part every Box response listener shares.
package com.box.androidlib.ResponseListeners;

import java.io.IOException;

public interface ResponseListener {

    void onIOException(IOException e);
}
