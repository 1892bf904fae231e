/*
 * Handles the choice made in a comment's options dialog. Choosing the first entry shows a deleting
 * progress dialog and asks BoxService to delete the comment. DeleteCommentCallback then closes the
 * progress dialog and either refreshes the list or shows an error.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

final class CommentMenuListener implements DialogInterface.OnClickListener {
    final BoxContentRenderer renderer;
    final Context context;
    final long commentId;

    CommentMenuListener(final BoxContentRenderer pRenderer, final Context pContext, final long pCommentId) {
        this.renderer = pRenderer;
        this.context = pContext;
        this.commentId = pCommentId;
    }

    /**
     * Deletes the item when the first option is selected.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Only index 0 acts; any other index does nothing.
        switch (which) {
            case 0:
                final ProgressDialog progress = DialogUtils.showProgress(this.context, R.string.deleting);
                BoxService.getInstance().deleteComment(this.commentId, new DeleteCommentCallback(this, progress));
                break;
            default:
                break;
        }
    }
}
