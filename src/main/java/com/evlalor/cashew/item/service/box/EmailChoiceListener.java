/*
 * Chooser handler that appends the contact's display name and the picked address, as "Name
 * <address>, ", to the renderer's email input, but only if that input exists.
 */
package com.evlalor.cashew.item.service.box;

import android.content.DialogInterface;

/**
 * Email selected in the choose email dialog.
 */
final class EmailChoiceListener implements DialogInterface.OnClickListener {
    final ContactLoader loader;
    final CharSequence[] items;

    EmailChoiceListener(final ContactLoader pLoader, final CharSequence[] pItems) {
        this.loader = pLoader;
        this.items = pItems;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        if (this.loader.owner.emailInput != null) {
            // which is an index into items, the same array the chooser displays.
            this.loader.owner.emailInput.append(this.loader.displayName + " <" + this.items[which] + ">, ");
        }
    }
}
