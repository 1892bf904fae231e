// Stand-in for the Box library: handle returned by Box.download to stop a download.
package com.box.androidlib.Utils;

public interface Cancelable {

    void cancel();
}
