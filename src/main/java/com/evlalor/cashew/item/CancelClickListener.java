package com.evlalor.cashew.item;

import android.content.DialogInterface;

/**
 * A click listener that simply closes the dialog. 
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Cancel the dialog.
     * @param dialog The dialog
     * @param which The ID of the button being pressed
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // cancel() also fires any OnCancelListener, which dismiss() would not.
        dialog.cancel();
    }
}
