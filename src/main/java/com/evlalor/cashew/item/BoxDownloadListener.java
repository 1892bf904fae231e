package com.evlalor.cashew.item;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

import java.io.File;

/**
 * Follows the download of a Box file:
 * - Open the file when done
 * - Show an error message if necessary
 */
final class BoxDownloadListener implements ContentLifecycleListener {
    /**
     * Keeps the callback to reuse its context and chooser setting.
     */
    final BoxDownloadCallback callback;
    final File file;

    /**
     * @param callback The callback that started the download, holding the context and the chooser setting
     * @param file The file to be downloaded
     */
    BoxDownloadListener(final BoxDownloadCallback callback, final File file) {
        this.callback = callback;
        this.file = file;
    }
    
    /**
     * Opens the downloaded file.
     */
    @Override
    public void onStart() {
        // The file is opened in onStart. This listener has no other success callback.
        LinkHandler.openFile(callback.context, file, callback.showChooser);
    }
    
    /**
     * Displays a download error.
     */
    @Override
    public void onStop() {
        // Any stop reported here is shown as a download error.
        DialogUtils.showErrorResource(callback.context, R.string.downloading_error, null);
    }

}
