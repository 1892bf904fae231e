/*
 * Email field that completes only the text after the last ", ", so several addresses can be
 * entered one after another. performFiltering splits the text and keeps everything before the last
 * separator in prefix. replaceText then joins prefix, the chosen suggestion and a new separator.
 * Suggestions come from an EmailSuggestAdapter.
 */
package com.evlalor.cashew.item.service.box;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Auto-completion for multiple value of contact email with coma separator.
 */
public class ContactsAutoComplete extends AutoCompleteTextView {
    /**
     * Text up to the last separator, kept in front of the chosen suggestion.
     */
    private String prefix = "";

    /**
     * Separator
     */
    private String separator = ", ";

    public ContactsAutoComplete(final Context context) {
        super(context);
        // AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions start after
        // the first character.
        setThreshold(0);
        initAdapter();
    }

    public ContactsAutoComplete(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setThreshold(0);
        initAdapter();
    }

    public ContactsAutoComplete(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setThreshold(0);
        initAdapter();
    }

    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {
        // For "Ann <a>, bo" the last ", " is at index 7, so start is 9, prefix is "Ann <a>, " and
        // only "bo" is filtered. Trim removes a trailing ", " left by a completion, so the last
        // entry itself then becomes the filter text.
        final String filterText = text.toString().trim();
        final int separatorIndex = filterText.lastIndexOf(this.getSeperator());
        final int start = separatorIndex < 0 ? 0 : separatorIndex + this.getSeperator().length();
        this.prefix = filterText.substring(0, start);
        final String emailPart = filterText.substring(start);
        // An empty remainder, for example from an empty field, skips filtering.
        if (!TextUtils.isEmpty(emailPart)) {
            super.performFiltering(emailPart, keyCode);
        }
    }

    @Override
    protected void replaceText(final CharSequence text) {
        // Uses the prefix saved by the most recent performFiltering, so that call must have run
        // for the current text.
        super.replaceText(this.prefix + text + this.getSeperator());
    }

    public String getSeperator() {
        return this.separator;
    }

    public void setSeperator(final String seperator) {
        this.separator = seperator;
    }

    private void initAdapter() {
        final EmailSuggestAdapter adapter = new EmailSuggestAdapter(this.getContext());
        setAdapter(adapter);
    }
}
