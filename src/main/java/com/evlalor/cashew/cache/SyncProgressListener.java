/*
 * Download listener handed to DataManager.downloadFile during offline sync; it keeps the task but
 * ignores max and progress reports.
 */
package com.evlalor.cashew.cache;

final class SyncProgressListener implements DownloadListener {
    SyncProgressListener(SyncOfflineTask syncOfflineTask) {
        task = syncOfflineTask;
    }

    final SyncOfflineTask task;

    @Override
    public final void setMax(int max) {
    }

    @Override
    public final void setProgress(int progress) {
    }
}
