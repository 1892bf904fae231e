/*
 * Base screen for a service tab. onCreate reads the tab key and target uri from the launching
 * intent's kwTabKey and kwUri extras, and every onResume calls the subclass's loadContent.
 * setPanelVisibility uses both panels, so a subclass must assign loadingView and offlineView
 * before it is called.
 */
package com.evlalor.cashew.item.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;

public abstract class ServiceActivity
    extends Activity {
    protected LinearLayout loadingView;
    protected LinearLayout offlineView;

    protected Button loginButton;
    protected Intent intent;
    protected String tabKey;
    protected String uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.intent = getIntent();
        this.tabKey = this.intent.getStringExtra("kwTabKey");
        this.uri = this.intent.getStringExtra("kwUri");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on the first show and again each time the screen returns to the foreground, so
        // loadContent must cope with repeated calls.
        this.loadContent();
    }

    public abstract void loadContent();

    /**
     * Takes View visibility constants, such as View.VISIBLE and View.GONE, for the loading and
     * offline panels.
     */
    public final void setPanelVisibility(int loading, int offline) {
        this.loadingView.setVisibility(loading);
        this.offlineView.setVisibility(offline);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
