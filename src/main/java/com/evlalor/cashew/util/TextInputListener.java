/*
 * Callback that receives the text a user confirms in DialogUtils.showInputDialog.
 */
package com.evlalor.cashew.util;

public interface TextInputListener {
	public void onTextEntered(String text);
}
