/*
 * Asks for a new folder's name and passes it, with the id of the folder being listed, to
 * CreateFolderInputListener.
 */
package com.evlalor.cashew.item.service.box;

import android.content.Context;
import android.view.View;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

/**
 * Asks for a folder name when the create folder button is clicked
 */
final class CreateFolderClickListener implements View.OnClickListener {
    final BoxActivityLifecycle lifecycle;

    CreateFolderClickListener(BoxActivityLifecycle d) {
        lifecycle = d;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getRootView().getContext();

        // The parent folder id comes from the id segment of the lifecycle's listing uri.
        final String idString = BoxService.
                getIdFromPath(lifecycle.url);
        final long parentId = Long.parseLong(idString);

        DialogUtils.showInputDialog(context, R.string.folder_name, null, new CreateFolderInputListener(
                lifecycle.renderer, context, parentId));
    }

}
