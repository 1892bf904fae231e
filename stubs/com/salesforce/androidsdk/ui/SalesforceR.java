// Stand-in for the Salesforce mobile SDK: the resource ids the app supplies (extended by the app's
// SalesforceResourceIds). Only the member this stand-in uses.
package com.salesforce.androidsdk.ui;

public abstract class SalesforceR {
	/** String resource id of the account type. */
	public abstract int stringAccountType();
}
