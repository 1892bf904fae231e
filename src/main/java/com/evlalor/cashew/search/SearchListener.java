/*
 * Callbacks from the search bar: the chosen filter name, or null when none is chosen, and the
 * query text.
 */
package com.evlalor.cashew.search;

public interface SearchListener {
  
    void onFilterChanged(String filter);
    
    void onSearch(String query);
}
