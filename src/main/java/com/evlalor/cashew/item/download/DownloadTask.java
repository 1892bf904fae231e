/*
 * Downloads a file on a background thread, then either opens the cached copy as a PDF or, for
 * updates, reports the outcome with toasts. doInBackground stores the request, downloads through
 * DataManager with a DownloadProgressListener that feeds publishProgress, promotes the temp copy
 * on success and returns the cache file. onProgressUpdate and onPostExecute read that same request
 * field on the UI thread.
 */
package com.evlalor.cashew.item.download;

import android.os.AsyncTask;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.cashew.util.ToastUtils;
import com.evlalor.hillrom.R;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Downloads a file from the request url and hands over the cached copy.
 */
public final class DownloadTask extends AsyncTask<DownloadRequest, Integer, File> {

	DownloadRequest request;
	/**
	 * The cache file is looked up even when this is false, so an earlier copy may still be
	 * returned.
	 */
	Boolean succeeded;

	@Override
	protected final void onPostExecute(File result) {
		if (request.progressDialog != null) {
			request.progressDialog.cancel();
		}
		// A null or missing file counts as failure: updates report it with a toast, first-time
		// opens with an error dialog.
		if (result != null && result.exists()) {
			if (!request.isUpdate) {
				LinkHandler.openPdfFile(request.context, result);
			} else if (succeeded) {
				ToastUtils.show(request.context, R.string.file_updated);
			}
		} else {
			if (request.isUpdate) {
				ToastUtils.show(request.context, R.string.downloading_error);
			} else {
				DialogUtils.showErrorResource(request.context, R.string.downloading_error, null);
			}
		}
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		// DownloadProgressListener.setMax publishes zero, so for updates this toast marks the
		// start of the transfer.
		if (values[0] == 0 && request.isUpdate) {
			ToastUtils.show(request.context, R.string.file_updating);
		}

		if (request.progressDialog != null) {
			request.progressDialog.setProgress(values[0]);
		}
	}

	/**
	 * @param newRequests
	 *            [0] the download request
	 */
	@Override
	protected final File doInBackground(DownloadRequest... newRequests) {
		File result = null;
		try {
			request = newRequests[0];

			succeeded = DataManager.downloadFile(request.url, new DownloadProgressListener(this));

			// cached file; a new copy downloaded beside it replaces it now
			String fileName = request.url.substring(request.url.lastIndexOf('/') + 1);
			if (succeeded) {
				DataManager.promoteTempFile(fileName);
			}
			result = BitmapCache.getCacheFile(null, fileName);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lets the download listener publish progress.
	 */
	final void publishDownloadProgress(int progress) {
		// publishProgress is protected in AsyncTask, so this wrapper lets the listener in the same
		// package reach it.
		publishProgress(progress);
	}
}
