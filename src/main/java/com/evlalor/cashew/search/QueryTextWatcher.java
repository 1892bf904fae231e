/*
 * Forwards the whole query text to the SearchBar's listener after every edit, so each change
 * triggers a search. The listener is read on each call, so edits are ignored while it is null.
 */
package com.evlalor.cashew.search;

import android.text.Editable;
import android.text.TextWatcher;

final class QueryTextWatcher implements TextWatcher {
    QueryTextWatcher(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    final SearchBar searchBar;

    @Override
    public final void afterTextChanged(Editable editable) {
        if (searchBar.listener != null) {
            searchBar.listener.onSearch(editable.toString());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
