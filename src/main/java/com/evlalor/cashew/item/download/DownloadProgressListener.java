/*
 * Forwards cache download callbacks to a DownloadTask: each progress value is published through
 * the task, and a known maximum resizes the request's dialog.
 */
package com.evlalor.cashew.item.download;

import com.evlalor.cashew.cache.DownloadListener;

final class DownloadProgressListener implements DownloadListener {

	final DownloadTask task;

	DownloadProgressListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final void setProgress(int progress) {
		task.publishDownloadProgress(progress);
	}

	@Override
	public final void setMax(int max) {
		if (task.request.progressDialog != null) {
			task.request.progressDialog.setMax(max);
		}
		// Publishing zero resets the dialog, and for updates it makes onProgressUpdate show the
		// updating toast.
		task.publishDownloadProgress(0);
	}

}
