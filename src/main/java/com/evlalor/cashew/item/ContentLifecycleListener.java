/*
 * Listener with two argument-free hooks, onStart and onStop.
 */
package com.evlalor.cashew.item;

public interface ContentLifecycleListener {
	public void onStart();
	public void onStop();
}
