// Stand-in for the Box library: listener for Box.download, answered on the main thread.
package com.box.androidlib.ResponseListeners;

public interface FileDownloadListener extends ResponseListener {

    void onComplete(String status);

    void onProgress(long bytesDownloaded);
}
