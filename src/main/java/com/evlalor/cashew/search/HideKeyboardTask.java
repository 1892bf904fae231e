/*
 * Runnable posted with a delay by the search button; it clears the query field's focus and hides
 * the soft keyboard for that field's window.
 */
package com.evlalor.cashew.search;

final class HideKeyboardTask implements Runnable {
    final SearchBar searchBar;

    HideKeyboardTask(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void run() {
        this.searchBar.queryField.clearFocus();
        this.searchBar.inputMethodManager.hideSoftInputFromWindow(
                this.searchBar.queryField.getWindowToken(), 0);
    }
}
