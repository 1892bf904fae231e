/*
 * Sends the text in a comment input box as a new comment on the file whose comments are listed. It
 * shows a progress dialog and hands both to CommentResultCallback.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

/**
 * Listens for taps on the comment send button
 */
final class CommentSendListener implements View.OnClickListener {
    final BoxContentRenderer renderer;
    final EditText commentInput;
    final Context context;

    CommentSendListener(BoxContentRenderer r, Context c, EditText input) {
        renderer = r;
        context = c;
        commentInput = input;
    }

    @Override
    public void onClick(View v) {
        ProgressDialog progressDialog = DialogUtils.showProgress(context, R.string.commenting);
        // The file id is taken from the id segment of the comments listing's uri and must parse as
        // a long.
        String fileIdString = BoxService.getIdFromPath(renderer.uri);
        long fileId = Long.parseLong(fileIdString);
        // The text is sent as typed. Clearing the box is left to CommentResultCallback after a
        // successful post.
        String message = commentInput.getText().toString();
        CommentResultCallback commentCb = new CommentResultCallback(this, progressDialog);
        BoxService.getInstance().addComment(fileId, message, commentCb);
    }
}
