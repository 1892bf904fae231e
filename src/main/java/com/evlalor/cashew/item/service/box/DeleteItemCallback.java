/*
 * Result handler for a delete started from the folder menu. onStart refreshes the item list and
 * closes the progress dialog; onStop closes the dialog and shows the delete error. The renderer
 * and context come from the FolderMenuListener that created it.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;

import com.evlalor.cashew.item.ContentLifecycleListener;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

final class DeleteItemCallback implements ContentLifecycleListener {
    final FolderMenuListener owner;
    final ProgressDialog dialog;

    DeleteItemCallback(final FolderMenuListener pOwner, final ProgressDialog pDialog) {
        this.owner = pOwner;
        this.dialog = pDialog;
    }

    @Override
    public final void onStart() {
        this.owner.renderer.itemList.onRefresh();
        this.dialog.dismiss();
    }

    @Override
    public final void onStop() {
        this.dialog.dismiss();
        DialogUtils.showErrorResource(this.owner.context, R.string.error_delete, null);
    }
}
