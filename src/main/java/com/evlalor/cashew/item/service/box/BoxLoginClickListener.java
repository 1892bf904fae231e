/*
 * Login button handler that calls the owning BoxActivity's loadContent, which starts sign-in again
 * or loads the account.
 */
package com.evlalor.cashew.item.service.box;

import android.view.View;

final class BoxLoginClickListener implements View.OnClickListener {
    final BoxActivity activity;

    BoxLoginClickListener(final BoxActivity pActivity) {
        this.activity = pActivity;
    }

    /**
     * Click on login button.
     */
    @Override
    public final void onClick(final View v) {
        this.activity.loadContent();
    }
}
