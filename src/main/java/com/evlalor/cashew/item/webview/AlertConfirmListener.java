/*
 * Dialog button listener that confirms the pending JavaScript alert result when tapped, so the
 * page script waiting on that alert resumes.
 */
package com.evlalor.cashew.item.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class AlertConfirmListener implements DialogInterface.OnClickListener {
    AlertConfirmListener(WebViewChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }

    private final WebViewChromeClient chromeClient;
    private final JsResult result;
}
