/*
 * Box tab screen that signs the user in and then opens the stored uri. loadContent shows the
 * loading panel. If there is neither a live session nor a saved token, it starts the Box sign-in
 * screen with request code 100; otherwise it asks BoxService to load account info with the token.
 * onActivityResult saves the token from a successful sign-in and loads account info. finishLogin
 * then opens the uri and closes this screen, or it shows the offline panel with its login button,
 * which runs loadContent again.
 */
package com.evlalor.cashew.item.service.box;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.box.androidlib.activities.BoxAuthentication;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.item.service.ServiceActivity;
import com.evlalor.hillrom.R;

public class BoxActivity
    extends ServiceActivity {

    /**
     * This is true only while the inherited onResume runs on a resume after the first, so the
     * loadContent call made there returns at once.
     */
    private boolean skipLoad;

    /**
     * ServiceActivity loads on every resume, but only the first one may: later ones come back from
     * the sign-in screen, whose result goes on in onActivityResult.
     */
    @Override
    public void onResume() {
        // onCreate clears the shared ready flag and each resume sets it, so this reads false on
        // the first resume and true afterwards.
        this.skipLoad = BoxService.getInstance().ready;
        super.onResume();
        // Cleared at once so that the login button, which calls loadContent directly, is not
        // blocked.
        this.skipLoad = false;
        BoxService.getInstance().ready = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box);
        // The flag is shared, so it is reset here to make the first resume of a new screen load
        // content.
        BoxService.getInstance().ready = false;
        this.loadingView = (LinearLayout)findViewById(R.id.box_loading);
        this.offlineView = (LinearLayout)findViewById(R.id.box_offline);
        loginButton = (Button)findViewById(R.id.box_offline_login);

        this.loginButton.setOnClickListener(new BoxLoginClickListener(this));
    }

    @Override
    public final void loadContent() {
        if (this.skipLoad) {
            return;
        }
        this.setPanelVisibility(View.VISIBLE, View.GONE);
        BoxService.getInstance().busy = true;
        // The token saved by onActivityResult after a successful sign-in; it is null if none was
        // saved.
        SharedPreferences sharedPrefs = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        String boxAuthToken = sharedPrefs.getString("BOX_AUTH_TOKEN", null);
        if (!BoxService.getInstance().isLoggedIn()) {
            if (boxAuthToken == null) {
                Intent authIntent = new Intent(this, BoxAuthentication.class);
                authIntent.putExtra("API_KEY", AppConfig.getBoxApiKey());
                // Going through getParent() means this screen must be hosted inside a parent
                // activity; getParent() is null otherwise.
                this.getParent().startActivityForResult(authIntent, 100);
            } else {
                BoxService.getInstance().loadAccountInfo(this, boxAuthToken);
            }
        } else {
            // With a live session the saved token is passed exactly as it was read, even if it is
            // null.
            BoxService.getInstance().loadAccountInfo(this, boxAuthToken);
        }
    }

    /**
     * Clears the busy flag that loadContent set. With a live session it stores the app id, opens
     * the uri in this tab and finishes the screen.
     */
    public final void finishLogin() {
        BoxService.getInstance().busy = false;
        if (BoxService.getInstance().isLoggedIn()) {
            SharedPreferences sharedPrefs = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("BOX_SESSION_APPID", AppConfig.getAppId());
            editor.commit();

            LinkHandler.openUri(this, this.tabKey, this.uri, null);
            this.finish();
        }
        // This is reached on both paths; when not logged in, it leaves the offline panel and its
        // login button showing.
        this.setPanelVisibility(View.GONE, View.VISIBLE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 100 matches the request code used when the sign-in screen is started in loadContent.
        if (requestCode == 100) {           // Box login
            // 1: authentication succeeded, 2: authentication failed
            if (resultCode == 1) {
                SharedPreferences sharedPrefs = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
                String boxAuthToken = data.getStringExtra("AUTH_TOKEN");
                // The token is stored before account info is loaded, so a later loadContent can
                // reuse it without signing in again.
                sharedPrefs.edit().putString("BOX_AUTH_TOKEN", boxAuthToken).commit();
                BoxService.getInstance().loadAccountInfo(this, boxAuthToken);
            } else if (resultCode == 2) {
                Toast.makeText(this.getApplicationContext(), "Unable to log into Box", Toast.LENGTH_LONG).show();
                this.setPanelVisibility(View.GONE, View.VISIBLE);
            } else {
                // Any other result code, such as 0 from a cancelled sign-in, also falls back to
                // the offline panel.
                this.setPanelVisibility(View.GONE, View.VISIBLE);
            }
        }
    }
}
