/*
 * Hosts a themed list screen for one tab. The intent supplies the tab key and content URI, an
 * ItemListAdapter loads and renders the items, and a search bar, a refresh banner and optional
 * location updates feed it. A refresh from the menu sets refreshing, slides the banner down with
 * ShowRefreshAnimator and calls adapter.loadItems. RefreshStateCallback then reports the result,
 * and HideRefreshAnimator slides the banner away and clears refreshing. Lifecycle events go to the
 * adapter's content listener whenever the adapter has content, and location updates run only
 * between onResume and onPause.
 */
package com.evlalor.cashew.item.itemlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.CellStyler;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.item.service.box.BoxService;
import com.evlalor.cashew.item.service.box.BoxUtils;
import com.evlalor.cashew.item.service.salesforce.SalesforceSessionManager;
import com.evlalor.cashew.item.service.salesforce.SalesforceUtils;
import com.evlalor.cashew.search.SearchBar;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.LocationHelper;
import com.evlalor.hillrom.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemListActivity extends Activity {
    /**
     * Package-private fields are shared with the listeners and animators of this package, which
     * read and change them directly.
     */
    ItemListAdapter adapter;
    MapList list;
    Handler handler;
    /**
     * True from a menu refresh until HideRefreshAnimator finishes; read when the menu is built to
     * disable its items.
     */
    boolean refreshing;
    /**
     * The banner whose top margin the animators move toward 0 to show it and toward minus its
     * height to hide it.
     */
    LinearLayout refreshLayout;
    TextView refreshText;
    View noDataView;
    View loadingView;
    String tabKey;
    private String uri;
    private Intent resultIntent;
    private SearchBar searchController;
    /**
     * Non-null only while registered for location updates, which stops onResume from registering a
     * second listener.
     */
    private LocationListener locationListener = null;
    private View refreshBorder;
    private View searchBorder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list);
        Intent intent = this.getIntent();
        // The tab key selects the AppConfig tab settings used for theming. The URI gives the
        // content and its link type.
        this.tabKey = intent.getStringExtra("kwTabKey");
        this.handler = new Handler();
        this.refreshLayout = (LinearLayout)this.findViewById(R.id.refresh);
        this.refreshText = (TextView)this.findViewById(R.id.refresh_text);
        this.refreshBorder = this.findViewById(R.id.refresh_border);
        this.refreshing = false;
        this.searchBorder = this.findViewById(R.id.search_border);
        this.uri = intent.getStringExtra("kwUri");
        this.resultIntent = new Intent();
        this.adapter = new ItemListAdapter(this, this.uri, this.tabKey);
        // The adapter reports load results to RefreshStateCallback, which switches between the
        // loading, empty and list views.
        this.adapter.setListener(new RefreshStateCallback(this));
        this.list = (MapList)this.findViewById(android.R.id.list);
        this.list.setAdapter(this.adapter);
        this.noDataView = this.findViewById(R.id.no_data);
        this.loadingView = this.findViewById(R.id.loading_layout);
        if(this.adapter.hasContent()) {
            this.adapter.getContentListener();
        }

        ViewGroup searchGroup = (ViewGroup)this.findViewById(R.id.search);
        // Raises the search bar above its siblings in the parent so the list does not draw over
        // it.
        searchGroup.getParent().bringChildToFront(searchGroup);
        ImageButton searchButton = AppUtils.findSearchButton(this);
        this.searchController = new SearchBar(this.handler, searchGroup, searchButton, this.uri);
        // The search listener is attached only when the bar can search or filter. Each query or
        // filter change then shows the loading view and hands the text to the adapter.
        if(this.searchController.searchMode || this.searchController.hasFilters) {
            this.searchController.listener = new ListLoadListener(this);
        }

        // All table theming comes from the tab's kTableView object. A missing key throws, is
        // printed, and leaves the later theming steps unapplied; the click listeners below are
        // still set.
        try {
            JSONObject tableView = AppConfig.getTabConfig(this.tabKey).getJSONObject("kTableView");
            ListView listView = this.list;
            int color = AppConfig.parseColor(tableView.getString("kTableViewSeparatorColor"));
            // One separator drawable serves as the 1-pixel list divider and as the background of
            // the refresh and search borders.
            ColorDrawable separator = new ColorDrawable(color);
            listView.setDivider(separator);
            listView.setDividerHeight(1);
            String selectionStyle = tableView.getString("kTableViewSelectionStyle");
            // Three colour stops for a top-to-bottom gradient. The gray style picks the gray set,
            // and any other style value picks the second set.
            int[] colors = new int[3];
            if(selectionStyle.equals("gray")) {
                colors[0] = Color.parseColor("#BFBFBF");
                colors[1] = Color.parseColor("#8D8D8D");
                colors[2] = Color.parseColor("#8D8D8D");
            } else {
                colors[0] = Color.parseColor("#6699FF");
                colors[1] = Color.parseColor("#0754EF");
                colors[2] = Color.parseColor("#0754EF");
            }

            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradient.setDither(true);
            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            StateListDrawable selector = new StateListDrawable();
            // The same gradient is used for the selected, pressed, enabled and active states.
            selector.addState(new int[]{android.R.attr.state_selected}, gradient);
            selector.addState(new int[]{android.R.attr.state_pressed}, gradient);
            selector.addState(new int[]{android.R.attr.state_enabled}, gradient);
            selector.addState(new int[]{android.R.attr.state_active}, gradient);
            listView.setSelector(selector);

            CellStyler.applyTitleStyle(this.refreshText, this.tabKey, true, true);
            this.refreshBorder.setBackgroundDrawable(separator);
            this.searchBorder.setBackgroundDrawable(separator);
            this.searchController.applyTheme(this.tabKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.list.setOnItemClickListener(new ItemClickListener(this));
        this.list.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.recycleView(this.findViewById(R.id.ListRootView));
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the search toggle each time the screen returns to the front.
        this.searchController.updateToggle();
        String linkType = ContentUrls.getLinkType(this.uri);
        // Location updates are used only for link types listed in AppConfig.locationLinkTypes.
        if(Arrays.asList(AppConfig.locationLinkTypes).contains(linkType)) {
            if(this.locationListener == null) {
                this.locationListener = new LocationUpdateListener(this);
                LocationHelper.getInstance(this.getApplicationContext()).requestUpdates(this.locationListener);
            }
        }

        // Each resume calls onFinish on the content listener, and onPostResume then calls
        // onAttach, so the listener sees finish before attach.
        if(this.adapter.hasContent()) {
            this.adapter.getContentListener().onFinish();
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(this.adapter.hasContent()) {
            this.adapter.getContentListener().onAttach(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        String linkType = ContentUrls.getLinkType(this.uri);
        // Mirrors onResume: the listener is removed and nulled so the next resume registers a new
        // one.
        if(Arrays.asList(AppConfig.locationLinkTypes).contains(linkType)) {
            if(this.locationListener != null) {
                LocationHelper.getInstance(this.getApplicationContext()).removeUpdates(this.locationListener);
                this.locationListener = null;
            }
        }

        if(this.adapter.hasContent()) {
            // onDetach pairs with the onAttach sent from onPostResume.
            this.adapter.getContentListener().onDetach(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped. Only the request code and the data
        // are passed on.
        if(resultCode == RESULT_OK) {
            if(this.adapter.hasContent()) {
                this.adapter.getContentListener().onActivityResult(requestCode, data);
            }
        }

    }

    public final String getLinkType() {
        // The link type is derived from the URI on each call and is not stored.
        return ContentUrls.getLinkType(this.uri);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu ids: 0 refresh, 1 search, 2 Box logout, 3 Salesforce logout; onOptionsItemSelected
        // switches on these ids. Each item is disabled when the menu is built during a refresh.
        String linkType = ContentUrls.getLinkType(this.uri);
        menu.add(0, 0, 0, R.string.menu_refresh).setIcon(R.drawable.ic_menu_refresh).setEnabled(!this.refreshing);
        if(this.searchController.searchMode) {
            menu.add(0, 1, 1, R.string.menu_search).setIcon(R.drawable.ic_menu_search).setEnabled(!this.refreshing);
        }

        // The Box logout item appears only for Box link types and only while a Box session exists.
        // The Salesforce item appears only for salesforceList while a Salesforce session exists.
        if((linkType.equals("boxComments") || linkType.equals("boxFile") || linkType.equals("boxFiles") || linkType.equals("boxNewComment")) && BoxService.getInstance().isLoggedIn()) {
            menu.add(0, 2, 0, R.string.menu_logout).setIcon(R.drawable.ic_menu_logout).setEnabled(!this.refreshing);
        }

        if(linkType.equals("salesforceList") && SalesforceSessionManager.getInstance().isLoggedIn()) {
            menu.add(0, 3, 0, R.string.menu_logout).setIcon(R.drawable.ic_menu_logout).setEnabled(!this.refreshing);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch(item.getItemId()) {
            case 0:
                this.refreshText.setText(R.string.refreshing_data_start);
                this.refreshing = true;
                // The animator changes this same params object and reapplies it on each step.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.refreshLayout.getLayoutParams();
                DecelerateInterpolator interpolator = new DecelerateInterpolator();
                long startTime = System.currentTimeMillis();
                // Posting, not running, puts the first animation step after loadItems has been
                // called. RefreshStateCallback starts the hiding once the adapter reports back.
                this.handler.post(new ShowRefreshAnimator(this, startTime, interpolator, params));
                this.adapter.loadItems();
                handled = true;
                break;
            case 1:
                this.searchController.showSearch();
                handled = true;
                break;
            case 2:
                BoxService.getInstance().logoutAndNotify(this);
                // After logout, and only inside a TabActivityGroup, the Box screen is opened
                // unless the previous activity already is one, and this screen finishes. Outside
                // such a group the item counts as unhandled even though logout has run.
                if(this.getParent() instanceof TabActivityGroup) {
                    TabActivityGroup boxParent = (TabActivityGroup)this.getParent();
                    if(boxParent.getPreviousActivity() == null || !BoxUtils.isBoxActivity(boxParent.getPreviousActivity())) {
                        LinkHandler.openBoxActivity(this, this.tabKey, this.uri);
                    }

                    this.finish();
                    handled = true;
                }
                break;
            case 3:
                SalesforceSessionManager.getInstance().handleLoggedOut(this);
                // Same flow as the Box case, using the Salesforce checks and screen.
                if(this.getParent() instanceof TabActivityGroup) {
                    TabActivityGroup salesforceParent = (TabActivityGroup)this.getParent();
                    if(salesforceParent.getPreviousActivity() == null || !SalesforceUtils.isSalesforceActivity(salesforceParent.getPreviousActivity())) {
                        LinkHandler.openSalesforceActivity(this, this.tabKey, this.uri);
                    }

                    this.finish();
                    handled = true;
                }
        }

        return handled;
    }
}
