/*
 * Callback pair: onLoaded receives a JSON object, onEmpty receives nothing.
 */
package com.evlalor.cashew.item;

import org.json.JSONObject;

public interface ContentCallback {
	public void onLoaded(JSONObject jsonData);
	public void onEmpty();
}
