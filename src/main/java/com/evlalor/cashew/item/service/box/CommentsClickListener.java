/*
 * Opens the comments listing for one file from the comments button on a file row, keeping the
 * renderer's key and the current uri's type segment.
 */
package com.evlalor.cashew.item.service.box;

import android.content.Context;
import android.view.View;

import com.evlalor.cashew.item.LinkHandler;

/**
 * Opens the comments of a file when its comments button is clicked
 */
final class CommentsClickListener implements View.OnClickListener {

    /**
     * Holds the id given by createView, which is the file's mId, so the comments link points at
     * that file.
     */
    final String commentId;
    final BoxContentRenderer renderer;
    final Context context;

    CommentsClickListener(BoxContentRenderer r, String id, Context c) {
        renderer = r;
        commentId = id;
        context = c;
    }

    @Override
    public void onClick(View view) {
        String url = "tt://boxComments/" + BoxService.getTypeFromPath(renderer.uri) + "/" + commentId;
        LinkHandler.openUri(context, renderer.key, url, null);
    }

}
