/*
 * Progress listener for one Box download. It moves the progress dialog forward, and on onStart or
 * onStop it closes the dialog and passes the same event on to the listener held by
 * FileDownloadCallback.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;

import com.evlalor.cashew.item.ProgressListener;

final class DownloadProgressCallback implements ProgressListener {
    final FileDownloadCallback parent;
    final ProgressDialog dialog;

    DownloadProgressCallback(final FileDownloadCallback pParent, final ProgressDialog pDialog) {
        this.parent = pParent;
        this.dialog = pDialog;
    }


    @Override
    public final void onProgress(final long value) {
        // Converts bytes to KiB to match the KiB maximum set in FileDownloadCallback; for example,
        // 5,242,880 bytes moves the bar to 5120.
        this.dialog.setProgress((int) (value / 1024));
    }

    @Override
    public final void onStart() {
        this.dialog.dismiss();
        this.parent.callback.onStart();
    }

    @Override
    public final void onStop() {
        this.dialog.dismiss();
        this.parent.callback.onStop();
    }
}
