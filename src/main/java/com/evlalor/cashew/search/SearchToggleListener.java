/*
 * Click listener for the search-mode toggle button; each click opens the query page through
 * showSearch.
 */
package com.evlalor.cashew.search;

import android.view.View;

final class SearchToggleListener implements View.OnClickListener {
    final SearchBar searchBar;
    SearchToggleListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void onClick(View v) {
        this.searchBar.showSearch();
    }
}
