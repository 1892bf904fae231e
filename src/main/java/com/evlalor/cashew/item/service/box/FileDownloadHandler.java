/*
 * Relays a download started by BoxService.downloadFile to a ProgressListener. Each progress value
 * is forwarded unchanged. The status download_ok calls onStart, while any other status or an IO
 * error calls onStop.
 */
package com.evlalor.cashew.item.service.box;

import com.box.androidlib.ResponseListeners.FileDownloadListener;
import com.evlalor.cashew.item.ProgressListener;

import java.io.IOException;

final class FileDownloadHandler implements FileDownloadListener {

    final BoxService service;
    final ProgressListener callback;

    FileDownloadHandler(BoxService service, ProgressListener callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onIOException(IOException e) {
        e.printStackTrace();
        this.callback.onStop();
    }

    @Override
    public final void onProgress(long current) {
        this.callback.onProgress(current);
    }

    @Override
    public final void onComplete(String status) {
        if (status.equals("download_ok")) {
            this.callback.onStart();
        } else {
            this.callback.onStop();
        }
    }

}
