/*
 * Receives the name typed in a text input dialog and asks BoxService to create that folder under
 * parentId. The renderer and context travel with this listener to CreateFolderCallback, which
 * receives the request's outcome.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;
import android.content.Context;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.cashew.util.TextInputListener;
import com.evlalor.hillrom.R;

/**
 * Creates a folder named with the entered text under parentId. CreateFolderCallback dismisses the
 * progress dialog shown here.
 */
final class CreateFolderInputListener implements TextInputListener {
    final BoxContentRenderer renderer;
    final Context context;
    final long parentId;

    CreateFolderInputListener(final BoxContentRenderer pOwner, final Context pContext, final long pParentId) {
        this.renderer = pOwner;
        this.context = pContext;
        this.parentId = pParentId;
    }

    @Override
    public final void onTextEntered(final String text) {
        // The progress dialog is shown before the request starts and is handed to the callback
        // together with this listener.
        final ProgressDialog progress = DialogUtils.showProgress(this.context, R.string.creating_folder);
        BoxService.getInstance().createFolder(this.parentId, text, new CreateFolderCallback(this, progress));
    }
}
