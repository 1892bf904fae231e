package com.evlalor.cashew.item.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

import java.net.MalformedURLException;
import java.net.URL;

final class PageWebViewClient extends WebViewClient {
    PageWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Clearing the flag here means that links followed while a page is still loading are left
        // to the WebView instead of pushing a new activity.
        pageLoaded = false;
        webView.setVisibility(View.INVISIBLE);

        activity.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Kept so that a pushed activity can be told which page it was opened from.
        lastPageUrl = url;

        if (activity.isRssView) {
            // In RSS views the static jsCallbackName is run as a script expression in the page
            // after each finished load.
            webView.loadUrl("javascript:" + WebViewActivity.jsCallbackName);
        }

        pageLoaded = true;
        webView.setVisibility(View.VISIBLE);

        activity.findViewById(R.id.loading_layout).setVisibility(View.GONE);

        // The match ignores case. If this activity has reached the page it was opened from, the
        // opener's tab entry, identified by previousActivityId, is closed.
        if (activity.returnsToPrevious && activity.previousUrl != null) {
            String previousUrl = activity.previousUrl.toLowerCase();
            String currentUrl = url.toLowerCase();

            if (currentUrl.equals(previousUrl)) {
                TabActivityGroup.activeGroups.get(activity.tabKey).closeTab(activity.previousActivityId);
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false lets the WebView load the URL itself, and each branch that handles the
        // link sets this to true.
        boolean override = false;

        if (url.equals("tt://backButton")) {
            activity.nativeBackEnabled = true;
            override = true;
        }
        else if (url.equals("tt://backButton/back")) {
            activity.nativeBackEnabled = false;
            override = true;
        }
        else if (url.startsWith("tt://showTab/")) {
            int index = Integer.parseInt(url.substring(13));
            AppUtils.selectTab(AppConfig.getTabNames()[index], activity);
            override = true;
        }
        else if (url.endsWith("pdf")) {
            LinkHandler.openUri(activity, activity.tabKey, url, null);
            override = true;
        }
        else if (ContentUrls.isExternalLink(url)) {
            LinkHandler.openUri(activity, activity.tabKey, url, null);
            override = true;
        }
        else if (activity.returnsToPrevious) {
            String newHost;
            try {
                URL newUrl = new URL(url);
                newHost = newUrl.getHost().toLowerCase();
            }
            catch (MalformedURLException e) {
                // A null newHost fails the host match below, so a malformed URL is sent to an
                // external ACTION_VIEW activity.
                newHost = null;
            }

            if (activity.host != null && newHost != null && activity.host.equals(newHost)) {
                // Before the first page has finished, same-host navigation such as a redirect
                // stays in this WebView.
                if (pageLoaded) {
                    Intent intent = new Intent().setClass(activity, WebViewActivity.class);
                    intent.putExtra("kwTabKey", activity.tabKey);
                    intent.putExtra("kwUri", url);
                    intent.putExtra("previousActivityUrl", lastPageUrl);
                    // The opener's intent hash serves as its id, and the pushed activity passes it
                    // back to closeTab in onPageFinished.
                    intent.putExtra("previousActivityId", String.valueOf(activity.getIntent().hashCode()));

                    TabActivityGroup.activeGroups.get(activity.tabKey).pushTab(intent);

                    override = true;
                }
            }
            else {
                // Off-host links leave the app through the system handler for the URI; if there is
                // no handler, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                webView.getContext().startActivity(intent);

                override = true;
            }
        }

        return override;
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {}

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, and there is no prompt to proceed.
        handler.cancel();
    }

    private boolean pageLoaded;

    private String lastPageUrl;

	final WebViewActivity activity;
}
