/*
 * Result handler for making a file available offline. onStart refreshes the renderer's list and
 * toasts the file_offline message with the file name; onStop shows the download error.
 */
package com.evlalor.cashew.item.service.box;

import com.evlalor.cashew.item.ContentLifecycleListener;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.cashew.util.ToastUtils;
import com.evlalor.hillrom.R;

final class OfflineDownloadCallback implements ContentLifecycleListener {
    final FileMenuListener parent;

    OfflineDownloadCallback(final FileMenuListener pParent) {
        this.parent = pParent;
    }

    @Override
    public final void onStart() {
        // The file name fills the first format slot of the file_offline string.
        final String message = String.format(this.parent.context.getString(R.string.file_offline), this.parent.fileName);
        this.parent.renderer.itemList.onRefresh();
        ToastUtils.show(message);
    }

    @Override
    public final void onStop() {
        DialogUtils.showErrorResource(this.parent.context, R.string.downloading_error, null);
    }
}
