package com.evlalor.cashew.item.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

import java.net.MalformedURLException;
import java.net.URL;

public class WebViewActivity extends Activity {
    private WebView webView;

    /**
     * These fields are package-level state shared with PageWebViewClient, which reads them and
     * changes nativeBackEnabled.
     */
    String tabKey;
    String previousUrl;
    String previousActivityId;
    /**
     * True when the launch URI ends in /no. In that case same-host links open in new pushed
     * activities and links to other hosts open outside the app.
     */
    boolean returnsToPrevious;
    /**
     * Lower-cased host of the content URL, or null when the URL could not be parsed.
     */
    String host;
    boolean nativeBackEnabled = true;
    boolean isRssView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        View rootView = LayoutInflater.from(this).inflate(R.layout.web, null);
        setContentView(rootView);

        Intent launchIntent = getIntent();
        // kwUri is required, because a missing extra leaves uri null and the endsWith call below
        // throws NullPointerException.
        String uri = launchIntent.getStringExtra("kwUri");
        tabKey = launchIntent.getStringExtra("kwTabKey");
        previousUrl = launchIntent.getStringExtra("previousActivityUrl");
        previousActivityId = launchIntent.getStringExtra("previousActivityId");
        returnsToPrevious = uri.endsWith("/no");

        String contentUrl = uri;

        if (uri.startsWith("tt://")) {
            contentUrl = ContentUrls.buildContentUrl(AppConfig.getAppId(), uri);
        }

        try {
            URL contentURL = new URL(contentUrl);
            host = contentURL.getHost().toLowerCase();
        }
        catch (MalformedURLException e) {
            host = null;
        }

        isRssView = uri.startsWith("tt://") && ContentUrls.getLinkType(uri).equals("RSSWebView");

        // This local variable hides the field until the field is assigned at the end of onCreate.
        WebView webView = (WebView) findViewById(R.id.content);
        webView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // These setters are called by reflection so the class still loads on platform versions
        // that lack them. One try block wraps them all, so the first failure skips every later
        // call, including the layer type change.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                WebSettings.class.getMethod("setGeolocationEnabled", boolean.class).invoke(webSettings, true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(webSettings, true);
                WebSettings.class.getMethod("setLoadWithOverviewMode", boolean.class).invoke(webSettings, true);

                WebSettings.class.getMethod("setDomStorageEnabled", boolean.class).invoke(webSettings, true);
                // 8 * 1024 * 1024 is 8 MiB, the starting quota that WebViewChromeClient doubles
                // each time it is reached.
                WebSettings.class.getMethod("setAppCacheMaxSize", long.class).invoke(webSettings, 8 * 1024 * 1024);

                // App cache files are stored in the bitmap cache's directory.
                WebSettings.class.getMethod("setAppCachePath", String.class).invoke(webSettings, BitmapCache.cacheDir.getDirectory().getAbsolutePath());
                WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(webSettings, true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // LAYER_TYPE_SOFTWARE renders this view without hardware layers.
                View.class.getMethod("setLayerType", int.class, Paint.class).invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception ignored) {}

        webView.setWebViewClient(new PageWebViewClient(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            webView.setWebChromeClient(new WebViewChromeClient(this));
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.loadUrl(contentUrl);
        // Assigned only after loading has started; onResume, the menu handler and onBackPressed
        // all rely on this field being set.
        this.webView = webView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pages from hosts with this suffix are reloaded each time the activity resumes, including
        // the first resume right after onCreate.
        if (host != null && host.endsWith("lengow.mobi")) {
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the id that onOptionsItemSelected matches for refresh.
        MenuItem refresh = menu.add(0, 0, 0, R.string.menu_refresh);
        refresh.setIcon(R.drawable.ic_menu_refresh);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for any other id so the platform can handle it.
        boolean result = true;

        switch (item.getItemId()) {
        case 0:
            webView.reload();
            break;

        default:
            result = false;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        if (nativeBackEnabled) {
            super.onBackPressed();
        }
        else {
            webView.loadUrl("javascript:backButtonPressed();");
        }
    }

    /**
     * Static and shared by all instances; PageWebViewClient evaluates it as a script in RSS views
     * after each page load.
     */
    public static String jsCallbackName;
}
