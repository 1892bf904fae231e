/*
 * Acts on the entry picked from a folder's options menu by comparing its label with the localized
 * strings. Rename opens an input dialog prefilled with the folder name, share opens the renderer's
 * share dialog, and unshare and delete each start a BoxService request behind a progress dialog.
 * Each callback receives this listener, so it can reach the renderer, the context and the folder.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

/**
 * Handles the actions of the folder menu, like 'rename' and 'delete'.
 */
final class FolderMenuListener implements DialogInterface.OnClickListener {

    final BoxContentRenderer renderer;
    /**
     * These are the menu's labels in display order, and which indexes into them, so this must be
     * the array the menu was built from.
     */
    final String[] actions;
    final Context context;
    final String folderName;
    final long folderId;

    FolderMenuListener(BoxContentRenderer r, String[] a, Context c, String n, long id) {
        renderer = r;
        actions = a;
        context = c;
        folderName = n;
        folderId = id;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDialog p;

        // Matching is by text rather than position, so the menu can hold any of these actions in
        // any order; a label that matches none of them does nothing.
        if (actions[which].equals(context.getString(R.string.rename))) {
            // The input dialog starts with the current folder name.
            DialogUtils.showInputDialog(context, R.string.rename, folderName, new RenameInputCallback(this));

        } else if (actions[which].equals(context.getString(R.string.share))) {
            // Show share box dialog
            BoxContentRenderer.showShareDialog(renderer, context, folderId, "folder");

        } else if (actions[which].equals(context.getString(R.string.unshare))) {
            // The progress dialog is passed with this listener to the callback that receives the
            // unshare result.
            p = DialogUtils.showProgress(context, R.string.unsharing);
            BoxService.getInstance().unshareFile(folderId, "folder", new UnshareCallback(this, p));

        } else if (actions[which].equals(context.getString(R.string.delete))) {
            p = DialogUtils.showProgress(context, R.string.deleting);
            BoxService.getInstance().deleteFile(folderId, "folder", new DeleteItemCallback( this, p));
        }
    }
}
