/*
 * Second step of a Box download. Once BoxService returns the file's info, onLoaded shows a
 * cancellable horizontal progress dialog sized in KiB and starts downloading into the target file.
 * DownloadProgressCallback then updates that dialog and reports to the caller's listener. If no
 * info comes back, onEmpty reports through onStop.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;
import android.content.Context;

import com.box.androidlib.Utils.Cancelable;
import com.evlalor.cashew.item.ContentCallback;
import com.evlalor.cashew.item.ContentLifecycleListener;
import com.evlalor.hillrom.R;

import java.io.File;

import org.json.JSONObject;

final class FileDownloadCallback implements ContentCallback {
    final Context context;
    final long fileId;
    final File target;
    final ContentLifecycleListener callback;

    FileDownloadCallback(final Context pContext, final long pFileId, final File pTarget,
            final ContentLifecycleListener pCallback) {
        this.context = pContext;
        this.fileId = pFileId;
        this.target = pTarget;
        this.callback = pCallback;
    }


    @Override
    public final void onLoaded(final JSONObject json) {
        // mSize is in bytes and a missing field gives 0; integer division truncates, so 1,500
        // bytes gives a maximum of 1.
        final int size = json.optInt("mSize") / 1024;
        final ProgressDialog dialog = new ProgressDialog(this.context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(R.string.downloading);
        dialog.setCancelable(true);
        dialog.setMax(size);
        dialog.show();
        final Cancelable download = BoxService.getInstance().downloadFile(this.fileId, this.target,
            new DownloadProgressCallback(this, dialog));
        // The cancel listener is attached after the download has started, so it can be given the
        // returned Cancelable.
        dialog.setOnCancelListener(new CancelOnDismissListener(this, download));
    }

    @Override
    public final void onEmpty() {
        this.callback.onStop();
    }
}
