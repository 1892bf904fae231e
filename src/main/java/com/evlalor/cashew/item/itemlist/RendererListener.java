/*
 * Content callbacks of a SectionContentRenderer, returned by the adapter's getContentListener.
 * Attach, activity result and detach are ignored, and onFinish calls onRefresh on the renderer's
 * itemList.
 */
package com.evlalor.cashew.item.itemlist;

import android.app.Activity;
import android.content.Intent;

import com.evlalor.cashew.item.ActivityCallbacks;

final class RendererListener
    implements ActivityCallbacks
{

    final SectionContentRenderer renderer;

    @Override
    public final void onAttach(Activity activity)
    {
    }

    @Override
    public final void onActivityResult(int i, Intent intent)
    {
    }

    @Override
    public final void onDetach(Activity activity)
    {
    }

    @Override
    public final void onFinish()
    {
        renderer.itemList.onRefresh();
    }

    RendererListener(SectionContentRenderer sectioncontentrenderer)
    {
        renderer = sectioncontentrenderer;
    }
}
