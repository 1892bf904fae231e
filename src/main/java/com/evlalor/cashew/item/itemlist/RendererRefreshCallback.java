/*
 * The RefreshCallback that getRenderer gives each renderer. Every onRefresh starts a new loader,
 * whose result supersedes any load still running.
 */
package com.evlalor.cashew.item.itemlist;

final class RendererRefreshCallback
    implements RefreshCallback
{

    final ItemListAdapter adapter;

    RendererRefreshCallback(ItemListAdapter itemlistadapter)
    {
        adapter = itemlistadapter;
    }

    @Override
    public final void onRefresh()
    {
        adapter.loadItems();
    }
}
