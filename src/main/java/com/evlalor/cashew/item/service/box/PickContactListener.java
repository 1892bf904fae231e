/*
 * Button handler that opens the system contact picker, but only when the renderer's activity is an
 * ItemListActivity. The picker is started from the parent activity with request code 1001, so the
 * picked contact is returned to that parent activity.
 */
package com.evlalor.cashew.item.service.box;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.evlalor.cashew.item.itemlist.ItemListActivity;

final class PickContactListener implements View.OnClickListener {
    final BoxContentRenderer renderer;

    PickContactListener(final BoxContentRenderer pOwner) {
        this.renderer = pOwner;
    }

    @Override
    public final void onClick(final View v) {
        if ((this.renderer.activity != null) && (this.renderer.activity instanceof ItemListActivity)) {
            final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            this.renderer.activity.getParent().startActivityForResult(intent, 1001);
        }
    }
}
