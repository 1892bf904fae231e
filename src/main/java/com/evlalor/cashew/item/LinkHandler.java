package com.evlalor.cashew.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.cache.BitmapCache;
import com.evlalor.cashew.cache.DataManager;
import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.item.download.DownloadRequest;
import com.evlalor.cashew.item.download.DownloadTask;
import com.evlalor.cashew.item.itemlist.ItemListActivity;
import com.evlalor.cashew.item.map.MapActivity;
import com.evlalor.cashew.item.player.PlayerThread;
import com.evlalor.cashew.item.service.box.BoxActivity;
import com.evlalor.cashew.item.service.box.BoxService;
import com.evlalor.cashew.item.service.salesforce.SalesforceActivity;
import com.evlalor.cashew.item.service.salesforce.SalesforceDetailsActivity;
import com.evlalor.cashew.item.service.salesforce.SalesforceUtils;
import com.evlalor.cashew.item.slideshow.SlideShowActivity;
import com.evlalor.cashew.item.webview.WebViewActivity;
import com.evlalor.cashew.util.AnalyticsTracker;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.cashew.util.DialogUtils;
import com.evlalor.hillrom.R;

import java.io.File;
import java.util.List;

/**
 * Utility class for handling link opening.
 */
public final class LinkHandler {

    /**
     * Opens a uri that is found in content. Selects the matching tab if there is one.
     * @param context The activity that opens the item, whose stack will be used.
     * @param fromTabKey The key of the tab that calls the link. This is passed to the destination activity as an
     * extra.
     * @param uri The uri to open.
     * @param intentData Extra data passed to the item list, or <code>null</code>
     */
    public static void openUri(final Context context, final String fromTabKey, final String uri, 
            final String intentData) {
        
        // With the link type passed as null, it is derived from the uri, and an existing tab may
        // be selected.
        openUriWithOptions(context, fromTabKey, uri, null, intentData, true);
    }

    /**
     * Opens a uri, optionally selecting a tab already showing it.
     * @param context The activity that opens the item.
     * @param fromTabKey The key of the tab that calls the link.
     * @param uri The uri to open
     * @param incomingLinkType The type of the link, or <code>null</code> to derive it from the uri
     * @param intentData The parameters to pass to ItemListActivity
     * @param canOpenDirectly Whether to select an existing tab that matches the uri.
     */
    public static void openUriWithOptions(final Context context, final String fromTabKey, final String uri, 
            final String incomingLinkType, final String intentData, boolean canOpenDirectly) {

        // Box folders and Salesforce lists never select an existing tab
        if (canOpenDirectly && !uri.startsWith("tt://boxFiles/") && !uri.startsWith("tt://salesforceList/")) {
            // The lookup is an exact string match on the whole uri.
            String tabKeyCorrespondingToUrl = TabActivity.tabKeysByUrl.get(uri);
            // context is cast to Activity here, so any caller that can reach this branch must pass
            // an activity.
            if (tabKeyCorrespondingToUrl != null) {
                // If we find the corresponding tab, it means we can select this tab rather than create a new instance
                AppUtils.selectTab(tabKeyCorrespondingToUrl, (Activity)context);
                return;
            }
        }
        
        if (uri.startsWith("tt://")) { // link to another module
            
            // A type that matches none of the branches below opens nothing and shows no message.
            String linkType = incomingLinkType != null ? incomingLinkType : ContentUrls.getLinkType(uri);
            
            if (linkType.equals("youTubeView")) {
                
                AnalyticsTracker.trackAction(fromTabKey, "youtube");
                
                // See if there is an application for YouTube
                String videoId = uri.substring(uri.lastIndexOf('/') + 1);
                Intent intent = new Intent(Intent.ACTION_VIEW, 
                        Uri.parse("vnd.youtube:" + videoId));
                // MATCH_DEFAULT_ONLY limits the results to activities that startActivity can reach
                // with an implicit intent. Checking first avoids a launch with no receiver.
                final List<ResolveInfo> list = context.getPackageManager().
                        queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() == 0) {
                    // Check if the Android market exists
                    intent = new Intent(Intent.ACTION_VIEW);
                    // intent now holds the market page, and that is what the Yes button launches.
                    intent.setData(Uri.parse("market://details?id=com.google.android.youtube"));
                    List<ResolveInfo> listManager = context.getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (listManager.size() == 0) {
                        // No application, no market
                        DialogUtils.showErrorResource(context, R.string.missing_app_youtube_no_market, null);
                    } else { // Android market exists
                        // The dialog is not cancelable, so the user has to pick Yes or No.
                        new AlertDialog.Builder(context)
                        .setMessage(R.string.missing_app_youtube_market)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, new OpenIntentClickListener(context, intent))
                        .setNegativeButton(R.string.no, new CancelClickListener()).show();
                    }
                } else { // YouTube application exists
                    // intent is still the vnd.youtube one here.
                    context.startActivity(intent);
                }
            } else if (linkType.equals("photos")) {
                
                AnalyticsTracker.trackEvent(fromTabKey, uri);
                // Open the slide show
                Intent intent = new Intent().setClass(context, SlideShowActivity.class);
                intent.putExtra("kwTabKey", fromTabKey);
                intent.putExtra("kwUri", uri);
                context.startActivity(intent);
            } else if (linkType.equals("RSSWebView")
                    || linkType.equals("web")
                    || linkType.equals("webView")) {
                
                // A "/yes" suffix, in any case, sends the content URL outside the app. If
                // buildContentUrl returns null, nothing happens.
                if (uri.toLowerCase().endsWith("/yes")) {
                    // Opened outside the app
                    String contentUrl = ContentUrls.buildContentUrl(AppConfig.getAppId(), uri);
                    if (contentUrl != null) {
                        openExternal(context, fromTabKey, contentUrl);
                    }
                } else {
                    Intent intent = new Intent().setClass(context, WebViewActivity.class);
                    intent.putExtra("kwTabKey", fromTabKey);
                    intent.putExtra("kwUri", uri);
                    // Requires a group registered under fromTabKey in activeGroups.
                    TabActivityGroup.activeGroups.get(fromTabKey).pushTabWithKey(intent, uri);
                }

            } else if (linkType.equals("mapMultiple")) {

                Intent intent = new Intent().setClass(context, MapActivity.class);
                intent.putExtra("kwTabKey", fromTabKey);
                intent.putExtra("kwUri", uri);
                TabActivityGroup.activeGroups.get(fromTabKey).pushTabWithKey(intent, uri);

            } else if (linkType.equals("details") 
                    || linkType.equals("twitter")
                    || linkType.equals("salesforceList") 
                    || linkType.equals("boxFiles") 
                    || linkType.equals("boxComments")) {
                // These are all presented as an item list
                
                if (SalesforceUtils.isSalesforceUrl(uri) && !SalesforceUtils.isListConfigValid(context, uri)) {
                    // An invalid Salesforce list configuration returns here without pushing
                    // anything.
                    return;
                }

                Intent intent = new Intent().setClass(context, ItemListActivity.class);
                intent.putExtra("kwTabKey", fromTabKey);
                intent.putExtra("kwUri", uri);
                // The extra is only added when intentData is non-null.
                if (intentData != null) {
                    // We got more parameters than expected, pass them along
                    intent.putExtra("intent_data", intentData);
                }
                TabActivityGroup.activeGroups.get(fromTabKey).pushTabWithKey(intent, uri);

            } else if (linkType.equals("tabBar")) {
                
                AnalyticsTracker.trackAction(fromTabKey, uri.substring(uri.lastIndexOf('-') + 1));
                
                PlayerThread player = PlayerThread.getInstance();
                // With no player instance, the link is ignored.
                if (player != null) {
                    player.load(uri);
                }
            } else if (linkType.equals("pdf")) {
                openPdf(context, fromTabKey, uri);
            } else if (linkType.equals("salesforceDetails")) {

                Intent intent = new Intent().setClass(context, SalesforceDetailsActivity.class);
                intent.putExtra("kwTabKey", fromTabKey);
                intent.putExtra("kwUri", uri);
                TabActivityGroup.activeGroups.get(fromTabKey).pushTabWithKey(intent, uri);

            } else if (linkType.equals("boxFile")) {

                // The Box file is stored in a cache file, so external storage must be mounted
                // first.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    DialogUtils.showErrorResource(context, R.string.sdcard_required, null);
                } else {

                    final boolean showChooser = BoxService.parseFlagFromPath(uri);

                    // A non-numeric id segment makes parseLong throw NumberFormatException, which
                    // is not caught here.
                    Long fileId = Long.parseLong(BoxService.getIdFromPath(uri)); 
                    
                    final ContentCallback boxCallback = new BoxDownloadCallback(uri, context, 
                            showChooser, fileId);

                    // Fetches the file information, then opens or downloads the file
                    final BoxService box = BoxService.getInstance();
                    // The info arrives asynchronously. BoxDownloadCallback then opens the file or
                    // downloads it first.
                    box.getFileInfo(fileId, boxCallback);
                }
            }
        } else {
            
            // The extension check ignores case.
            if (uri.toLowerCase().endsWith(".pdf")) {
                openPdf(context, fromTabKey, uri);
            } else {
                openExternal(context, fromTabKey, uri);
            }
        }
    }

    /**
     * Opens a URL externally (browser, email, etc.)
     * @param context The activity that opens the item.
     * @param fromTabKey A key referencing a tab. Used for AnalyticsTracker purposes.
     * @param uri The uri to open.
     */
    private static void openExternal(final Context context, final String fromTabKey, final String uri) {
        // URL is not treated internally, should be opened outside the app
        
        if (uri.startsWith("tel://")) {
            // Tel call
            AnalyticsTracker.trackAction(fromTabKey, uri.substring(6));

            String phoneUrl = "tel:" + uri.substring(6);
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
            phoneIntent.setData(Uri.parse(phoneUrl));
            context.startActivity(phoneIntent);
        } else if (uri.startsWith("smsto:")) {
            // SMS
            AnalyticsTracker.trackAction(fromTabKey, uri.substring(6));

            // Drops the 6 characters of "smsto:" and rebuilds the link with the "sms:" scheme.
            String smsUrl = "sms:" + uri.substring(6);
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.setData(Uri.parse(smsUrl));
            List<?> qresult = context.getPackageManager().queryIntentActivities(smsIntent, 
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (qresult.size() == 0) {
                DialogUtils.showErrorResource(context, R.string.missing_app_sms, null);
            } else {
                context.startActivity(smsIntent);
            }

        } else if (uri.startsWith("mailto:")) {
            // Email
            AnalyticsTracker.trackAction(fromTabKey, uri.substring(7));

            // Drops the 7 characters of "mailto:". The remaining address is passed as a single
            // EXTRA_EMAIL recipient.
            String recipient = uri.substring(7);
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { recipient });
            List<?> qresult = context.getPackageManager().queryIntentActivities(emailIntent, 
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (qresult.size() == 0) {
                DialogUtils.showErrorResource(context, R.string.missing_app_email, null);
            } else {
                context.startActivity(emailIntent);
            }

        } else {
            // Opens it in the browser (HTTP, HTTPS and others that are not taken care of above)
            AnalyticsTracker.trackAction(fromTabKey, "web");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        }
    }
    
    /**
     * Opens a PDF, downloading it first if it is not cached.
     * @param context Used to display progress bar, if necessary
     * @param fromTabKey The tab that is looking for this PDF (used for analytics)
     * @param uri The uri to open.
     */
    private static void openPdf(final Context context, final String fromTabKey, final String uri) {

        final String originalUri;
        if (uri.startsWith("tt://")) {
            AnalyticsTracker.trackEvent(fromTabKey, uri);

            // Filter the ID packed into the parameters
            originalUri = ContentUrls.decodeFirstSegment(uri);
        } else {
            AnalyticsTracker.trackAction(fromTabKey, "pdf");

            // Else (external)
            originalUri = uri;
        }

        // A null uri, or one ending in '/', has no file name to cache, so it is reported as not
        // found.
        if (originalUri != null && !originalUri.endsWith("/")) {

            // First, check for a SD card
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Error message
                DialogUtils.showErrorResource(context, R.string.sdcard_required, null);
            } else {
                File file = BitmapCache.getCacheFile(null,
                        originalUri.substring(originalUri.lastIndexOf('/') + 1));
                boolean existsInCache = file.exists();
                // A cached copy opens at once and is still refreshed below when the network is
                // available.
                if (existsInCache) {
                    openPdfFile(context, file);
                }

                // With no network and no cached copy, nothing is opened and no message is shown.
                if (DataManager.isNetworkAvailable(context)) {
                    final DownloadRequest downloadRequest = new DownloadRequest();
                    downloadRequest.context = context;
                    // By default, no progress bar
                    downloadRequest.progressDialog = null;
                    downloadRequest.url = originalUri;
                    // isUpdate marks a download whose older copy has already been shown.
                    downloadRequest.isUpdate = existsInCache;

                    // A progress bar appears only on a first download, and it cannot be cancelled.
                    if (!existsInCache) {
                        ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setTitle(R.string.downloading);
                        progressDialog.setCancelable(false);
                        progressDialog.setMax(0);
                        progressDialog.show();
                        downloadRequest.progressDialog = progressDialog;
                    }

                    new DownloadTask().execute(downloadRequest);
                }
            }
        } else {
            // URL is not found
            DialogUtils.showErrorResource(context, R.string.file_not_found, null);
        }
    }

    /**
     * Opens a downloaded PDF file. Can be used as a secondary step after having downloaded a PDF file.
     * @param context Can be an activity or an application.
     * @param file The downloaded PDF file.
     */
    public static void openPdfFile(final Context context, final File file) {
        // Open the PDF file
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is passed as a file: uri with an explicit PDF type, so only PDF viewers match.
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        if (context.getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT < 7) {
                // Android market search
                intent.setData(Uri.parse("market://search?q=pdf+reader"));
            } else {
                // Adobe PDF reader
                intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
            }

            // Checks that the market intent can be resolved before offering it.
            List<?> qresult = context.getPackageManager().queryIntentActivities(intent, 
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (qresult.size() == 0) {
                // No Android market installed
                DialogUtils.showErrorResource(context, R.string.missing_app_pdf_no_market, null);
            } else {
                // Warning
                new AlertDialog.Builder(context)
                .setMessage(R.string.missing_app_pdf_market)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new PdfOpenClickListener(context, intent))
                .setNegativeButton(R.string.no, new PdfCancelClickListener()).show();
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens a Box activity using the specified activity parameters.
     * @param context The activity that opens the item.
     * @param fromTabKey A key referencing a tab.
     * @param uri The box uri.
     */
    public static void openBoxActivity(final Context context, final String fromTabKey, final String uri) {
        // Requires a group registered under fromTabKey in activeGroups.
        Intent intent = new Intent().setClass(context, BoxActivity.class);
        intent.putExtra("kwTabKey", fromTabKey);
        intent.putExtra("kwUri", uri);
        TabActivityGroup.activeGroups.get(fromTabKey).pushTabWithKey(intent, uri);
    }

    /**
     * Opens a Salesforce activity using the specified activity parameters.
     * @param context The activity that opens the item.
     * @param fromTabKey A key referencing a tab.
     * @param uri The salesforce uri.
     */
    public static void openSalesforceActivity(final Context context, final String fromTabKey, final String uri) {
        // Requires a group registered under fromTabKey in activeGroups.
        Intent intent = new Intent().setClass(context, SalesforceActivity.class);
        intent.putExtra("kwTabKey", fromTabKey);
        intent.putExtra("kwUri", uri);
        TabActivityGroup.activeGroups.get(fromTabKey).pushTabWithKey(intent, uri);
    }

    /**
     * Opens a file with an application matching its MIME type.
     * @param context An activity is expected
     * @param file The file to open
     * @param showChooser Whether to show a chooser instead of opening the file directly.
     */
    public static void openFile(final Context context, final File file, final boolean showChooser) {
        final String fileName = file.getName();
        // A name with no '.' gives the whole name as its extension. For example, "report.docx"
        // gives "docx".
        final String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
        
        // Let Android figure out the details of what intent to use
        final MimeTypeMap typeMap = MimeTypeMap.getSingleton();
        // Unknown extensions give a null type, which usually leaves no viewer to match.
        final String mimeType = typeMap.getMimeTypeFromExtension(extension);
        
        // Open using the proper view intent
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        // MATCH_DEFAULT_ONLY limits the results to activities that startActivity and the chooser
        // can reach.
        if (context.getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
            DialogUtils.showErrorResource(context, R.string.missing_app_file, null);
        } else {
            if (showChooser) {
                // The chooser is shown every time, with no default app remembered.
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
            } else {
                context.startActivity(intent);
            }
        }
    }
}
