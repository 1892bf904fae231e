package com.evlalor.cashew.item;

/**
 * Listener for start, stop and progress updates carrying a long total.
 */
public interface ProgressListener {
	public void onStart();
	public void onProgress(long totalProgress);
	public void onStop();
}
