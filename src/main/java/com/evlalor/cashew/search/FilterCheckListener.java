/*
 * Makes the filter toggles act as a single-choice group and reports the choice to the SearchBar's
 * listener: checking one unchecks the rest, unchecking reports null.
 */
package com.evlalor.cashew.search;

import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.evlalor.hillrom.R;

final class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SearchBar searchBar;
    final String filterName;

    FilterCheckListener(SearchBar searchBar, String filterName) {
        this.searchBar = searchBar;
        this.filterName = filterName;
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean isChecked) {
        if (!isChecked) {
            if (this.searchBar.listener != null) {
                this.searchBar.listener.onFilterChanged(null);
            }
            return;
        }

        // Uncheck every other filter toggle
        LinearLayout filterContainer = (LinearLayout) this.searchBar.container.findViewById(R.id.filter_bar);
        int i = 0;
        int size = filterContainer.getChildCount();
        while (i < size) {
            ToggleButton child = (ToggleButton) filterContainer.getChildAt(i);
            // SearchBar pads labels with spaces, so textOn is trimmed before comparing; a null
            // filterName unchecks every toggle, this one included.
            if ((this.filterName == null) || (!child.getTextOn().toString().trim().equals(this.filterName))) {
                child.setChecked(false);
            }
            i++;
        }
        // Each toggle unchecked above fires its own listener with null first, so this name is
        // reported last and stands.
        if (this.searchBar.listener != null) {
            this.searchBar.listener.onFilterChanged(this.filterName);
        }
    }
}
