/*
 * Positive-button handler for the input dialog. It reads the EditText's text before dismissing the
 * dialog, then passes that text to the callback, which must not be null.
 */
package com.evlalor.cashew.util;

import android.content.DialogInterface;
import android.widget.EditText;

final class TextInputClickListener implements DialogInterface.OnClickListener {
	final EditText input;
	final TextInputListener callback;
	
	TextInputClickListener(EditText input, TextInputListener callback) {
		this.input = input;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String text = input.getText().toString();
		dialog.dismiss();
		callback.onTextEntered(text);
	}
}
