/*
 * Receives size and progress callbacks while downloadFile transfers a file.
 */
package com.evlalor.cashew.cache;

public interface DownloadListener {
	public void setProgress(int progress);
	public void setMax(int max);
}
