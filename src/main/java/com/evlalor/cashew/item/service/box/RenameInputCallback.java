/*
 * Receives the new name typed for a folder and sends a folder rename through BoxService. The
 * progress dialog goes to FolderRenameResultCallback, which closes it and refreshes or reports an
 * error.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.cashew.util.TextInputListener;
import com.evlalor.hillrom.R;

/**
 * Receives rename input, and sends request through the box service
 */
final class RenameInputCallback implements TextInputListener {
    final FolderMenuListener parent;

    RenameInputCallback(FolderMenuListener p) {
        parent = p;
    }

    @Override
    public void onTextEntered(String input) {
        final ProgressDialog p = DialogUtils.showProgress(parent.context, R.string.renaming);
        // parent.folderId is the folder chosen in the folder menu. The type argument is fixed to
        // "folder".
        BoxService.getInstance().renameFile(parent.folderId, "folder", input, new FolderRenameResultCallback(this, p));
    }
}
