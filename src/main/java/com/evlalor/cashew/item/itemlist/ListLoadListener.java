package com.evlalor.cashew.item.itemlist;

import android.view.View;

import com.evlalor.cashew.search.SearchListener;

/**
 * Shows the loading view and hides the list and the empty view before handing the input to the
 * adapter. INVISIBLE keeps the layout space. RefreshStateCallback restores them.
 */
final class ListLoadListener implements SearchListener {
    final ItemListActivity activity;

    ListLoadListener(ItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSearch(String text) {
        this.activity.loadingView.setVisibility(View.VISIBLE);
        this.activity.noDataView.setVisibility(View.INVISIBLE);
        this.activity.list.setVisibility(View.INVISIBLE);
        this.activity.adapter.setQuery(text);
    }

    @Override
    public final void onFilterChanged(String filter) {
        this.activity.loadingView.setVisibility(View.VISIBLE);
        this.activity.noDataView.setVisibility(View.INVISIBLE);
        this.activity.list.setVisibility(View.INVISIBLE);
        this.activity.adapter.setFilter(filter);
    }
}
