/*
 * Acts on the choice made in a file's options dialog. The clicked entry is matched by its text
 * against string resources, so the options array must contain those exact strings. The branches
 * remove or fetch the offline copy in the cache, open the file through a boxFile link, rename,
 * share, unshare or delete. Each remote action reports through its own callback, which refreshes
 * the renderer's list.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.cashew.util.ToastUtils;
import com.evlalor.hillrom.R;

import java.io.File;

import org.json.JSONObject;

final class FileMenuListener implements DialogInterface.OnClickListener {
    final BoxContentRenderer renderer;
    final String[] options;
    final Context context;
    final JSONObject fileJson;
    final String fileName;
    final long fileId;

    FileMenuListener(final BoxContentRenderer pRenderer, final String[] pOptions,
            final Context pContext, final JSONObject pFileJson, final String pFilename, final long pFileId) {
        this.renderer = pRenderer;
        this.options = pOptions;
        this.context = pContext;
        this.fileJson = pFileJson;
        this.fileName = pFilename;
        this.fileId = pFileId;
    }

    /**
     * Item selected in file menu.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Because entries are matched on text, an entry equal to none of these strings does
        // nothing.
        if (this.options[which].equals(this.context.getString(R.string.file_get_notoffline))) {
            // This is the same cache location that BoxUtils.isFileCached checks: the user's email,
            // then the parent folder id unless that id is "0".
            final File file = BitmapCache.getCacheFile(BoxUtils.buildFolderPath(this.fileJson), this.fileName);
            // The refresh and the toast follow whatever delete returns.
            file.delete();
            final String message = String.format(this.context.getString(R.string.file_notoffline), this.fileName);
            this.renderer.itemList.onRefresh();
            ToastUtils.show(message);
        } else if (this.options[which].equals(this.context.getString(R.string.file_get_offline))) {
            final File file = BitmapCache.getCacheFile(BoxUtils.buildFolderPath(this.fileJson), this.fileName);
            // downloadFile checks the network first and fetches the file info before downloading;
            // OfflineDownloadCallback reports the result.
            BoxUtils.downloadFile(
                this.context,
                this.fileId,
                file,
                new OfflineDownloadCallback(this));
        } else if (this.options[which].equals(this.context.getString(R.string.open_with))) {
            final String url = "tt://boxFile/" + BoxService.getTypeFromPath(this.renderer.uri) + "/" + this.fileId
                    + "/true/" + this.fileName;
            // The activity, not the row's context, which cannot start the viewer.
            LinkHandler.openUri(this.renderer.activity, this.renderer.key, url, null);
        } else if (this.options[which].equals(this.context.getString(R.string.rename))) {
            // The current name prefills the input, and RenameCallback receives the text the user
            // enters.
            DialogUtils.showInputDialog(this.context, R.string.rename, this.fileName, new RenameCallback(this));
        } else if (this.options[which].equals(this.context.getString(R.string.share))) {
            // Sharing goes through the renderer's static dialog helper, with the item type "file".
            BoxContentRenderer.showShareDialog(this.renderer, this.context, this.fileId, "file");
        } else if (this.options[which].equals(this.context.getString(R.string.unshare))) {
            final ProgressDialog progress = DialogUtils.showProgress(this.context, R.string.unsharing);
            // The progress dialog is handed to the callback, which closes it on either outcome.
            BoxService.getInstance().unshareFile(this.fileId, "file", new UnshareFileCallback(this, progress));
        } else if (this.options[which].equals(this.context.getString(R.string.delete))) {
            final ProgressDialog progress = DialogUtils.showProgress(this.context, R.string.deleting);
            BoxService.getInstance().deleteFile(this.fileId, "file", new DeleteFileCallback(this, progress));
        }
    }
}
