/*
 * Result handler for a share request. onStart is the success path and refreshes the list before
 * closing the progress dialog; onStop closes the dialog and shows the share error.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;

import com.evlalor.cashew.item.ContentLifecycleListener;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

/**
 * Result of sharing
 */
final class ShareResultCallback implements ContentLifecycleListener {

    final ShareConfirmListener parent;
    final ProgressDialog progressDialog;

    ShareResultCallback(ShareConfirmListener par, ProgressDialog pd) {
        parent = par;
        progressDialog = pd;
    }

    @Override
    public void onStart() {
        parent.renderer.itemList.onRefresh();
        progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        progressDialog.dismiss();
        DialogUtils.showErrorResource(parent.context, R.string.error_share, null);
    }
}
