/*
 * Controls the details WebView's loading state and routes every link the page opens. While a page
 * loads, the header edit button is removed and the WebView hidden behind the loading view; when
 * loading finishes, both are restored and the activity's cached script runs. Links are matched in
 * order: the delete command, the tab command, PDFs, external links, and finally the system viewer.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.LinkHandler;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

final class SalesforceWebViewClient extends WebViewClient {
   final SalesforceDetailsActivity activity;

   SalesforceWebViewClient(SalesforceDetailsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Checking the parent first prevents removing a button that is not attached and, in
      // onPageFinished, adding it twice.
      if (this.activity.editButton.getParent() != null) {
         AppUtils.removeHeaderButton(this.activity, this.activity.editButton);
      }

      view.setVisibility(View.INVISIBLE);
      this.activity.loadingView.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      if (this.activity.editButton.getParent() == null) {
         AppUtils.addHeaderButton(this.activity, this.activity.editButton);
      }

      view.setVisibility(View.VISIBLE);
      this.activity.loadingView.setVisibility(View.GONE);
      // This runs after every finished load, so each reload runs the render script again.
      if (this.activity.cachedValue != null) {
         SalesforceDetailsActivity.runJavascript(this.activity, this.activity.cachedValue);
      }

   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      if (url.equals("tt://deleteCurrentEntry")) {
         (new AlertDialog.Builder(this.activity.getParent())).setTitle(R.string.remove_confirmation).setPositiveButton(R.string.yes, new DeleteConfirmListener(this)).setNegativeButton(R.string.no, new CancelDeleteListener(this)).show();
      } else if (url.startsWith("tt://showTab/")) {
         int tabIndex = Integer.parseInt(url.substring("tt://showTab/".length()));
         AppUtils.selectTab(AppConfig.getTabNames()[tabIndex], this.activity);
      } else if (url.endsWith("pdf")) {
         // PDFs are opened from the top-most parent activity
         Activity rootActivity;
         // Climbs the parent chain to the top-most activity. Because the PDF check comes before
         // the external-link check, an external PDF also opens from there.
         for(rootActivity = this.activity; rootActivity.getParent() != null; rootActivity = rootActivity.getParent()) {
            ;
         }

         LinkHandler.openUri(rootActivity, this.activity.tabKey, url, null);
      } else if (ContentUrls.isExternalLink(url)) {
         LinkHandler.openUri(this.activity, this.activity.tabKey, url, null);
      } else {
         // Anything unmatched goes to the system as an ACTION_VIEW intent.
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setData(Uri.parse(url));
         view.getContext().startActivity(intent);
      }

      // Every URL is handled here, so the WebView itself never navigates away from the details
      // page.
      return true;
   }

   @Override
   public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      Log.w("SalesforceDetailsActivity", "WebView ssl error: " + error.getPrimaryError());
      // Any SSL error aborts the load.
      handler.cancel();
   }

   @Override
   public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Load errors are only logged; the page is left as it is.
      Log.w("SalesforceDetailsActivity", "WebView error on url '" + failingUrl + "' (errorCode " + errorCode + "): " + description);
   }
}
