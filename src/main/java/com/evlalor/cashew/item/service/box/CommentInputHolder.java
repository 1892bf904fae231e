/*
 * View holder for the comment input row, holding the text field and send button along with the
 * renderer that created it.
 */
package com.evlalor.cashew.item.service.box;

import android.widget.Button;
import android.widget.EditText;

import com.evlalor.cashew.item.ViewHolder;

final class CommentInputHolder extends ViewHolder {
    EditText input;
    Button sendButton;
    final BoxContentRenderer owner;

    CommentInputHolder(final BoxContentRenderer pOwner) {
        super(pOwner);
        this.owner = pOwner;
    }
}
