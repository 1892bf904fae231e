/*
 * Chrome client for the details WebView: it grants location requests, enlarges the app cache when
 * it fills, shows page alerts as native dialogs and handles console messages without logging them.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.AlertDialog;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.evlalor.hillrom.R;

final class CustomWebChromeClient extends WebChromeClient {
   final SalesforceDetailsActivity activity;

   CustomWebChromeClient(SalesforceDetailsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      // Grants this origin's request (allow true) without remembering the grant (retain false).
      callback.invoke(origin, true, false);
   }

   @Override
   public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
      // The new quota is twice what the page needs, for example 10 MB when 5 MB is required.
      quotaUpdater.updateQuota(requiredStorage * 2L);
   }

   @Override
   public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      (new AlertDialog.Builder(view.getContext())).setMessage(message).setCancelable(false).setNeutralButton(R.string.ok, new JsAlertOkListener(this, result)).show();
      // Returning true marks the alert as handled by the app. The dialog cannot be cancelled, so
      // the page stays blocked until OK confirms the JsResult through JsAlertOkListener.
      return true;
   }

   @Override
   public final void onConsoleMessage(String message, int lineNumber, String sourceId) {
      String text = "invoked: onConsoleMessage() - " + sourceId + ":" + lineNumber + " - " + message;
      super.onConsoleMessage(message, lineNumber, sourceId);
   }

   @Override
   public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      String text = consoleMessage.message();
      int line = consoleMessage.lineNumber();
      String source = consoleMessage.sourceId();
      text = text + " -- From line " + line + " of " + source;
      // Returning true marks the message as handled, so the WebView does not report it itself.
      return true;
   }
}
