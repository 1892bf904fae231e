/*
 * Runs the share when the share dialog's OK button is pressed. It reads the renderer's email
 * field, the message and the public checkbox, then calls the public or private share on
 * BoxService. ShareResultCallback closes the progress dialog and refreshes the list or shows an
 * error.
 */
package com.evlalor.cashew.item.service.box;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

/**
 * Listens for clicking the confirm button during sharing
 */
final class ShareConfirmListener implements DialogInterface.OnClickListener {

    final EditText messageInput;
    final CheckBox publicCheckBox;
    final Context context;
    final long itemId;
    final String itemType;
    final BoxContentRenderer renderer;

    ShareConfirmListener(BoxContentRenderer r, Context c, EditText m, CheckBox p, long i, String t) {
        renderer = r;
        context = c;
        messageInput = m;
        publicCheckBox = p;
        itemId = i;
        itemType = t;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ProgressDialog progressDialog = DialogUtils.showProgress(context, R.string.sharing);
        ShareResultCallback resultCb = new ShareResultCallback(this, progressDialog);

        String[] emails = renderer.emailInput.getText().toString().split(",");
        for (int j=0; j<emails.length; j++) {
            if (emails[j].contains("<") && emails[j].contains(">")) {
                emails[j] = emails[j].substring(emails[j].indexOf("<") + 1, emails[j].indexOf(">"));
            }
        }

        String message = messageInput.getText().toString();
        boolean isPublic = publicCheckBox.isChecked();

        // The checkbox chooses between shareFile and privateShareFile. Both get the same item,
        // message, addresses and callback.
        if (isPublic) {
            BoxService.getInstance().shareFile(itemId, itemType, message, emails, resultCb);
        } else {
            BoxService.getInstance().privateShareFile(itemId, itemType, message, emails, resultCb);
        }
    }
}
