/*
 * Dialog button handler that cancels the dialog it was clicked in, whichever button was pressed.
 */
package com.evlalor.cashew.item.service.box;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final BoxContentRenderer owner;

    CancelListener(final BoxContentRenderer pOwner) {
        this.owner = pOwner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // cancel() runs any cancel listener set on the dialog and also dismisses it.
        dialog.cancel();
    }
}
