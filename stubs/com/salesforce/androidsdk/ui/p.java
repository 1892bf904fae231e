// Stand-in for the Salesforce mobile SDK: the resource ids the app supplies (mangled name ui.p,
// extended by the app's SalesforceResourceIds). Only the member this stand-in uses.
package com.salesforce.androidsdk.ui;

public abstract class p {
	/** String resource id of the account type. */
	public abstract int a();
}
