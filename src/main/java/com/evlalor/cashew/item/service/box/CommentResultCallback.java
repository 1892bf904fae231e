/*
 * Result handler for posting a comment. onStart is the success path: it clears the input box,
 * refreshes the list and closes the progress dialog. onStop closes the dialog and shows the
 * comment error.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;

import com.evlalor.cashew.item.ContentLifecycleListener;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

final class CommentResultCallback implements ContentLifecycleListener {

    final CommentSendListener parent;
    final ProgressDialog progressDialog;

    CommentResultCallback(CommentSendListener p, ProgressDialog pd) {
        parent = p;
        progressDialog = pd;
    }

    @Override
    public void onStart() {
        parent.commentInput.setText("");
        parent.renderer.itemList.onRefresh();
        progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        progressDialog.dismiss();
        DialogUtils.showErrorResource(parent.context, R.string.error_comment, null);
    }
}
