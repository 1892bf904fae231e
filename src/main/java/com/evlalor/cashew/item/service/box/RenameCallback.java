/*
 * Receives the new name typed in the rename dialog, shows a renaming progress dialog and asks
 * BoxService to rename the file. RenameResultCallback then closes the progress dialog and
 * refreshes the list or reports an error.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.cashew.util.TextInputListener;
import com.evlalor.hillrom.R;

final class RenameCallback implements TextInputListener {
    final FileMenuListener parent;

    RenameCallback(final FileMenuListener pParent) {
        this.parent = pParent;
    }

    @Override
    public final void onTextEntered(final String text) {
        final ProgressDialog progress = DialogUtils.showProgress(this.parent.context, R.string.renaming);
        BoxService.getInstance().renameFile(this.parent.fileId, "file", text, new RenameResultCallback(this, progress));
    }
}
