/*
 * Cancels a running Box download when the dialog it is registered on is cancelled, by calling
 * cancel on the Cancelable that BoxService.downloadFile returned.
 */
package com.evlalor.cashew.item.service.box;

import android.content.DialogInterface;

import com.box.androidlib.Utils.Cancelable;

final class CancelOnDismissListener implements DialogInterface.OnCancelListener {

    final FileDownloadCallback       owner;
    final Cancelable                 cancelable;

    CancelOnDismissListener(FileDownloadCallback owner, Cancelable cancelable) {
        this.owner = owner;
        this.cancelable = cancelable;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        cancelable.cancel();
    }

}
