/*
 * Runnable that makes the query field focusable in both modes, moves focus to it afresh and asks
 * the input method to show the soft keyboard for it.
 */
package com.evlalor.cashew.search;

final class ShowKeyboardTask implements Runnable {
    final SearchBar searchBar;

    ShowKeyboardTask(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void run() {
        this.searchBar.queryField.setFocusable(true);
        this.searchBar.queryField.setFocusableInTouchMode(true);
        this.searchBar.queryField.clearFocus();
        this.searchBar.queryField.requestFocus();
        this.searchBar.inputMethodManager.showSoftInput(this.searchBar.queryField, 0);
    }
}
