/*
 * Hosts a stack of child activities inside one tab and shows the top child's window in a
 * ViewSwitcher with slide animations. tabIds and tabKeys are parallel lists. pushTabWithKey
 * appends an id and a key and starts the child. finishFromChild removes a finished child's entry
 * and, if that child was on top, brings back the one below. Back presses finish the top child,
 * menus and activity results go to it, and stack changes report a path built from the keys to
 * AnalyticsTracker.
 */
package com.evlalor.cashew.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.item.itemlist.ItemListActivity;
import com.evlalor.cashew.item.service.box.BoxActivity;
import com.evlalor.cashew.util.AnalyticsTracker;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class TabActivityGroup extends ActivityGroup {

    /**
     * Static table of live groups keyed by tab key; Hashtable rejects null keys, so the put in
     * onCreate throws if the intent carries no kwTabKey.
     */
    public static Dictionary<String,TabActivityGroup> activeGroups = new Hashtable<String, TabActivityGroup>();
    private String uri;
    private String tabKey;
    /**
     * Set by a back key-down and cleared by the matching key-up.
     */
    private boolean backKeyPressed = false;
    /**
     * Lets onResume skip the screen report on the first resume after creation.
     */
    private boolean firstResume = true;
    /**
     * Ids of started children, oldest first; entry i pairs with tabKeys entry i.
     */
    private ArrayList<String> tabIds;
    /**
     * Link keys parallel to tabIds; entries pushed through pushTab are null.
     */
    private ArrayList<String> tabKeys;

    /**
     * Joins the link ids of the non-null keys into a slash path, and only the first gets the Tab_
     * prefix plus its configured kTabTitle with spaces made underscores. Example: ids 4 and 9,
     * where tab 4's title is "My News", give /Tab_4_My_News/9. With no non-null keys the result is
     * empty.
     */
    public final String buildTabPath() {
        String path = "";
        String tabKey;
        String tabId;
        Iterator<String> it = tabKeys.iterator();
        while (it.hasNext()) {
            tabKey = it.next();
            if (tabKey != null) {
                tabId = ContentUrls.getLinkId(tabKey);
                if (path.equals("")) {
                    tabId = "Tab_" + tabId + "_" + AppConfig.getTabConfig(tabId).optString("kTabTitle").replace(" ", "_");
                }
                path = path + "/" + tabId;
            }
        }

        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        if (tabIds == null) {
            tabIds = new ArrayList<String>();
        }
        if (tabKeys == null) {
            tabKeys = new ArrayList<String>();
        }

        final Intent intent = getIntent();
        this.uri = intent.getStringExtra("kwUri");
        this.tabKey = intent.getStringExtra("kwTabKey");
        activeGroups.put(this.tabKey, this);
        LinkHandler.openUriWithOptions(this, this.tabKey, this.uri, null, null, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes report the current path again.
        if (this.firstResume) {
            this.firstResume = false;
        } else {
            AnalyticsTracker.trackScreen(buildTabPath());
        }
    }

    @Override
    public void finishFromChild(Activity child) {
        String tabId;
        LocalActivityManager manager = getLocalActivityManager();
        int index = tabIds.size() - 1;
        while (index >= 0) {
            tabId = tabIds.get(index);
            Activity a = manager.getActivity(tabId);
            if (a.equals(child)) {
                final int size = tabIds.size();
                // A lone child is not removed; finishing the group ends the tab's stack instead.
                if (size == 1) {
                    finish();
                    return;
                }
                tabIds.remove(index);
                tabKeys.remove(index);
                AnalyticsTracker.trackScreen(buildTabPath());
                manager.destroyActivity(tabId, true);
                removeActivity(tabId);
                // Example: three children with the top one (index 2) finishing gives size 3, so
                // the new top is tabIds.get(1). A child lower in the stack is removed without
                // changing what is shown.
                if (index == size - 1) {
                    tabId = tabIds.get(size - 2);
                    // Starts the new top child again with its own intent to get its window.
                    Window w = manager.startActivity(tabId, manager.getActivity(tabId).getIntent());
                    if (w != null) {
                        ViewSwitcher switcher = (ViewSwitcher) findViewById(R.id.ViewSwitcher_ActivityGroup);
                        // The switcher keeps at most two views, the shown one and the one leaving,
                        // so the oldest is dropped before adding.
                        if (switcher.getChildCount() == 2) {
                            switcher.removeViewAt(0);
                        }
                        switcher.addView(w.getDecorView());
                        switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                        switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                        // Moves to the just-added view with the push_right animations.
                        switcher.showNext();
                        return;
                    }
                    return;
                }
                return;
            }
            index--;
        }
    }

    /**
     * Searches from the top for the given id and finishes that child through finishFromChild; an
     * unknown id does nothing.
     */
    public final void closeTab(String childId) {
        LocalActivityManager localActivityManager = getLocalActivityManager();
        for(int i=tabIds.size()-1;i>=0;i--) {
            String tabId = tabIds.get(i);
            if(tabId.equals(childId)) {
                Activity activity = localActivityManager.getActivity(tabId);
                finishFromChild(activity);
                return;
            }
        }
    }

    /**
     * Pushes a child on top, with the intent's hashCode as a string for its id. The id and key are
     * appended before the start, so the reported path already includes the new key. The entries
     * stay in the lists even when startActivity returns no window, but then nothing is reported or
     * shown.
     */
    public final void pushTabWithKey(final Intent newIntent, String key) {
        final String tabId = String.valueOf(newIntent.hashCode());
        tabIds.add(tabId);
        tabKeys.add(key);
        Window w = getLocalActivityManager().startActivity(tabId, newIntent);
        if (w != null) {
            AnalyticsTracker.trackScreen(buildTabPath());
            ViewSwitcher switcher = (ViewSwitcher) findViewById(R.id.ViewSwitcher_ActivityGroup);
            // Keeps the very first child from animating in.
            switcher.setAnimateFirstView(false);
            if (switcher.getChildCount() == 2) {
                switcher.removeViewAt(0);
            }
            switcher.addView(w.getDecorView());
            switcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            switcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            switcher.showNext();
        }
    }

    /**
     * The null key is skipped by buildTabPath.
     */
    public final void pushTab(final Intent newIntent) {
        pushTabWithKey(newIntent, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key-down is consumed and only flagged. The matching
        // key-up calls onBackPressed, and an up with no flagged down is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.backKeyPressed = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.backKeyPressed) {
            return super.onKeyUp(keyCode, event);
        }
        this.backKeyPressed = false;
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        final int count = tabIds.size();
        if (count > 0) {
            LocalActivityManager manager = getLocalActivityManager();
            Activity a = manager.getActivity(tabIds.get(count - 1));
            a.finish();
        }
    }

    // A tab whose link pushes no child (photos, pdf, tabBar, external links) has no menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Activity current = getCurrentActivity();
        // With no current child the menu is not shown.
        return current != null && current.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Selections go to the current child; false when there is none.
        Activity current = getCurrentActivity();
        return current != null && current.onMenuItemSelected(featureId, item);
    }

    /**
     * Counts from the top: 1 is the current child and 2 the one below. With three ids, 1 reads
     * tabIds.get(2) and 2 reads tabIds.get(1). When the stack holds fewer entries than asked, the
     * position goes negative and the result is null.
     */
    private final Activity getActivityAt(int index) {
        LocalActivityManager manager = getLocalActivityManager();
        index = tabIds.size() - index;
        if (index < 0) {
            return null;
        }
        return manager.getActivity(tabIds.get(index));
    }

    @Override
    public final Activity getCurrentActivity() {
        return getActivityAt(1);
    }

    public final Activity getPreviousActivity() {
        return getActivityAt(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity current = getCurrentActivity();
        if (current instanceof ExcludedActivity) {
            return;
        }
        if (current instanceof BoxActivity) {
            ((BoxActivity) current).onActivityResult(requestCode, resultCode, data);
        } else if (current instanceof ItemListActivity) {
            ((ItemListActivity) current).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the whole activeGroups table, not only this group's entry, before its views are
        // recycled.
        Enumeration keys = activeGroups.keys();
        while(keys.hasMoreElements()) {
            activeGroups.remove(keys.nextElement());
        }
        AppUtils.recycleView(findViewById(R.id.ViewSwitcher_ActivityGroup));
        System.gc();
    }

    // Destroys the child activity and also drops its record from the manager's
    // private tables via reflection, so the same id can be started again.
    private boolean removeActivity(String activityId) {
        Map<String, Activity> mActivities;
        Field fMap;
        LocalActivityManager mgr = getLocalActivityManager();
        if (mgr != null) {
            // finishFromChild has already destroyed this id with finish true before this call with
            // false.
            mgr.destroyActivity(activityId, false);
            try {
                // mActivities and mActivityArray are private LocalActivityManager fields looked up
                // by name; if a lookup fails it throws, and the catch logs the error and leaves
                // the record in place.
                fMap = LocalActivityManager.class.getDeclaredField("mActivities");
                if (fMap != null) {
                    fMap.setAccessible(true);
                    mActivities = (Map) fMap.get(mgr);
                    if (mActivities != null) {
                        mActivities.remove(activityId);
                    }
                    Field fActivityArray = LocalActivityManager.class.getDeclaredField("mActivityArray");
                    if (fActivityArray != null) {
                        fActivityArray.setAccessible(true);
                        ArrayList<Object> mActivityArray = (ArrayList) fActivityArray.get(mgr);
                        if (mActivityArray != null) {
                            Iterator it = mActivityArray.iterator();
                            while (it.hasNext()) {
                                Object record = it.next();
                                // Reads each record's id field to find the match; the break stops
                                // iterating right after the list is changed, so the iterator never
                                // advances over a modified list.
                                Field idField = record.getClass().getDeclaredField("id");
                                if (idField != null) {
                                    idField.setAccessible(true);
                                    String id = (String) idField.get(record);
                                    if (activityId.equals(id)) {
                                        mActivityArray.remove(record);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Activity Group", getClass().getSimpleName() + ".destroyActivityWorkAround() removing activity using reflection failed with error:", e);
            }
            // True whenever a manager exists, even if the reflective clean-up failed.
            return true;
        }
        return false;
    }
}
