package com.evlalor.cashew.item.service.box;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageButton;

import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.ActivityCallbacks;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

/**
 * Handles lifecycle events for a content activity.
 */
final class BoxActivityLifecycle implements ActivityCallbacks {

    /**
     * Reference to the renderer
     */
    final BoxContentRenderer renderer;

    /**
     * Also need references to key and uri
     */
    final String tabKey, url;

    /**
     * tabKey holds the renderer's key and url the list's uri, which carries the listing type
     * and an id.
     */
    BoxActivityLifecycle(BoxContentRenderer r, String key, String uri) {
        renderer = r;
        this.tabKey = key;
        this.url = uri;
    }

    @Override
    public void onAttach(final Activity activity) {

        // Only activities hosted by a TabActivityGroup are handled; others get no session check
        // and no header button.
        Activity parent = activity.getParent();
        if (!(parent instanceof TabActivityGroup)) {
            return;
        }
        
        // Log out when the stored session belongs to another app id
        SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName(), 0);
        // Mode 0 is private. A missing value reads as "-1" and is compared against the app id like
        // any other.
        String appId = settings.getString("BOX_SESSION_APPID", "-1");

        if (!AppConfig.getAppId().equals(appId)) {
            BoxService.getInstance().logout(activity);
        }

        TabActivityGroup tabGroup = (TabActivityGroup) activity.getParent();

        if (BoxService.getInstance().busy) {
            // 1) Another operation is in progress
            if (tabGroup.getPreviousActivity() == null ||
                    !BoxUtils.isBoxActivity(tabGroup.getPreviousActivity())) {
                LinkHandler.openBoxActivity(activity, tabKey, url);
            }
            activity.finish();
        } else if (!BoxService.getInstance().isLoggedIn()) {
            // 2) Not logged in, so reopen the box activity and finish this one
            LinkHandler.openBoxActivity(activity, tabKey, url);
            activity.finish();
        } else {
            // 3) Logged in: refresh the list
            renderer.itemList.onRefresh();

            // Create folder button
            if (ContentUrls.getLinkType(url).equals("boxFiles")) {
                // The button is built once per renderer and added again on every attach; onDetach
                // removes it.
                if (renderer.createFolderButton == null) {
                    renderer.createFolderButton = new ImageButton(activity);
                    renderer.createFolderButton.setImageResource(R.drawable.ic_action_create_folder);
                    renderer.createFolderButton.setOnClickListener(new CreateFolderClickListener(this));
                    AppUtils.applyNavBarStyle(tabKey, renderer.createFolderButton, false);
                }
                AppUtils.addHeaderButton(activity, renderer.createFolderButton);
            }
        }
    }

    @Override
    public void onDetach(Activity activity) {
        AppUtils.removeHeaderButton(activity, renderer.createFolderButton);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            // The returned intent carries a contact URI whose last path segment is the contact id
            // loaded by ContactLoader.
            case 1001: {
                String contact_id = data.getData().getLastPathSegment();
                new ContactLoader(renderer).execute(contact_id);
                break;
            }
        }
    }
}
