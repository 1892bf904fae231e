/*
 * Dialog button handler that dismisses the dialog and then forwards the same click to an optional
 * wrapped listener, so that listener runs after dismissal.
 */
package com.evlalor.cashew.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final DialogInterface.OnClickListener listener;

	DismissClickListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (listener != null) {
			listener.onClick(dialog, which);
		}
	}
}
