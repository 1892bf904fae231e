/*
 * Handles a dialog button press by cancelling that dialog, so any cancel listener set on it also
 * runs.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener{
	final SalesforceActivity activity;

	CancelDialogListener(SalesforceActivity s){
		activity = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
