/*
 * Plain holder of the inputs a DownloadTask reads: context, url, update flag and an optional
 * progress dialog.
 */
package com.evlalor.cashew.item.download;

import android.app.ProgressDialog;
import android.content.Context;

public final class DownloadRequest {

	public Context context;
	public String url;
	public boolean isUpdate;
	public ProgressDialog progressDialog;

}
