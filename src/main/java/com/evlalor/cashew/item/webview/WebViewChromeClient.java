/*
 * Gives the WebView native dialogs for geolocation prompts and JavaScript alerts, and raises the
 * app cache quota when it is reached. Each dialog is non-cancelable, so the page's callback or
 * JsResult is settled only by a button tap.
 */
package com.evlalor.cashew.item.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.evlalor.hillrom.R;

final class WebViewChromeClient extends WebChromeClient {
    WebViewChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The dialog is built on the activity rather than on the view's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(origin + " would like to use your current location.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grants location access for this origin. The false third argument means
                        // the choice is not remembered, so the prompt appears again on the next
                        // request.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Denies access, also without remembering the choice.
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    @Override
    public final void onReachedMaxAppCacheSize(long currentSize, long maxSize, WebStorage.QuotaUpdater quotaUpdater) {
        // Doubles the quota from the current size each time: reaching 8 MiB gives 16 MiB, then 32
        // MiB. A currentSize of zero gives a quota of zero.
        quotaUpdater.updateQuota(2 * currentSize);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message).setCancelable(false).setNeutralButton(R.string.ok, new AlertConfirmListener(this, result)).show();

        // Returning true tells the WebView that this client shows the alert, so it skips its own
        // dialog and waits for result.confirm().
        return true;
    }

    private final WebViewActivity activity;
}
