package com.evlalor.cashew.item;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Launches an intent when the user clicks OK.
 */
final class PdfOpenClickListener implements DialogInterface.OnClickListener {
    /**
     * The context is held for as long as the dialog lives, so that it can launch the intent later.
     */
    final Context context;
    final Intent intent;

    /**
     * Creates a new PDF open click listener.
     * @param context Android application context
     * @param intent The intent to launch
     */
    PdfOpenClickListener(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Launch the intent.
     * @param dialog The dialog
     * @param which The ID of the button being pressed
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Launches the stored market intent. An AlertDialog button closes the dialog by itself.
        context.startActivity(this.intent);
    }
}
