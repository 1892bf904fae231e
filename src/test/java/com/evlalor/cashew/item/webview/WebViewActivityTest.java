/*
 * Robolectric tests of the app's web tabs: the URL each tab loads, refresh from the menu, links
 * that open outside the app, and how a page's links, alerts, geolocation prompts and back-button
 * hook are handled by the web view's clients. AppTabs helpers open tabs by index, find the top
 * activity and report the last started intent and dialog message as text.
 */
package com.evlalor.cashew.item.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlalor.cashew.activity.TabActivity;
import com.evlalor.cashew.activity.TabActivityGroup;
import com.evlalor.cashew.host.AppHost;
import com.evlalor.cashew.item.itemlist.AppTabs;
import com.evlalor.hillrom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * Content URL of tab 4. Links on the same host from this page open in the app.
	 */
	private static final String ABOUT = "http://content.example/files/about.html";
	private TabActivity tabs;

	@Before
	public void start() throws Exception {
		AppHost.server();
		tabs = AppTabs.launch();
	}

	@After
	public void end() {
		AppHost.end();
	}

	@Test
	public void webTabsLoadTheContentUrlAndRefresh() {
		assertEquals(ABOUT, shadowOf(webView(AppTabs.open(tabs, 4))).getLastLoadedUrl());
		assertEquals("http://content.example/webservice/getWebViewContent/849/7", shadowOf(webView(AppTabs.open(tabs, 6))).getLastLoadedUrl());
		WebView rss = webView(AppTabs.open(tabs, 7));
		assertEquals("http://content.example/webservice/getGeneratedRSSItem/8", shadowOf(rss).getLastLoadedUrl());
		((TabActivityGroup) tabs.getCurrentActivity()).onMenuItemSelected(0, new RoboMenuItem(0));
		assertEquals(1, shadowOf(rss).getReloadInvocations());

		AppTabs.click(AppTabs.open(tabs, 0), "Archive");
		AppTabs.click(AppTabs.top(tabs), "Shop online");
		// An Archive item whose link is the web page opens it outside the app with ACTION_VIEW.
		assertEquals("android.intent.action.VIEW " + ABOUT, AppTabs.started());
	}

	@Test
	public void pageLinksOpenThroughTheApp() {
		WebView hours = webView(AppTabs.open(tabs, 6));
		WebViewClient client = shadowOf(hours).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(hours, "tel://0123456789"));
		assertEquals("android.intent.action.DIAL tel:0123456789", AppTabs.started());
		client.shouldOverrideUrlLoading(hours, "mailto:shop@example.com");
		assertEquals("No email app is installed", AppTabs.dialogMessage());
		client.shouldOverrideUrlLoading(hours, "tt://nowhere/1");
		assertEquals("null", AppTabs.started());
		client.shouldOverrideUrlLoading(hours, "tt://showTab/0");
		assertEquals(0, tabs.getTabHost().getCurrentTab());

		WebView about = webView(AppTabs.open(tabs, 4));
		client = shadowOf(about).getWebViewClient();
		// After the page has started and finished loading, a link on the same host opens in a new
		// WebViewActivity, and a link to another host goes to ACTION_VIEW.
		client.onPageStarted(about, ABOUT, null);
		client.onPageFinished(about, ABOUT);
		assertTrue(client.shouldOverrideUrlLoading(about, "http://content.example/files/salesforce.html"));
		WebViewActivity next = (WebViewActivity) AppTabs.top(tabs);
		WebView nextWeb = webView(next);
		assertEquals("http://content.example/files/salesforce.html", shadowOf(nextWeb).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(about, "http://elsewhere.example/"));
		assertEquals("android.intent.action.VIEW http://elsewhere.example/", AppTabs.started());

		boolean[] answers = {false, false};
		// The alert's callback records its result when the neutral button is clicked. The
		// geolocation callback records the allow flag when the positive button grants it.
		shadowOf(nextWeb).getWebChromeClient().onJsAlert(nextWeb, ABOUT, "Saved", new JsResult(r -> answers[0] = r.getResult()));
		assertEquals("Saved", AppTabs.dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(nextWeb).getWebChromeClient().onGeolocationPermissionsShowPrompt(ABOUT, (origin, allow, retain) -> answers[1] = allow);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		assertTrue(answers[0] && answers[1]);

		WebViewClient nextClient = shadowOf(nextWeb).getWebViewClient();
		nextClient.shouldOverrideUrlLoading(nextWeb, "tt://backButton/back");
		next.onBackPressed();
		assertEquals("javascript:backButtonPressed();", shadowOf(nextWeb).getLastLoadedUrl());
		nextClient.shouldOverrideUrlLoading(nextWeb, "tt://backButton");
		next.onBackPressed();
		assertEquals(about, webView(AppTabs.top(tabs)));
	}

	private static WebView webView(Activity page) {
		return (WebView) page.findViewById(R.id.content);
	}
}
