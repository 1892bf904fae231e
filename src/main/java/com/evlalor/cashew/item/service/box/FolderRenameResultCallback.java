package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;

import com.evlalor.cashew.item.ContentLifecycleListener;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

/**
 * Callback for when renaming is finished
 */
final class FolderRenameResultCallback implements ContentLifecycleListener {

    final RenameInputCallback parent;
    final ProgressDialog progressDialog;

    FolderRenameResultCallback(RenameInputCallback p, ProgressDialog prog) {
        parent = p;
        progressDialog = prog;
    }

    /**
     * parent.parent is the FolderMenuListener that opened the rename. onStart is the success path:
     * refresh, then close the progress dialog.
     */
    @Override
    public void onStart() {
        parent.parent.renderer.itemList.onRefresh();
        progressDialog.dismiss();
    }

    /**
     * Failure path: close the progress dialog and show error_rename in the menu's context.
     */
    @Override
    public void onStop() {
        progressDialog.dismiss();
        DialogUtils.showErrorResource(parent.parent.context, R.string.error_rename, null);
    }
}
