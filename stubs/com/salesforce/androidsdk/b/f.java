// Stand-in for the Salesforce mobile SDK: the login options (mangled name b.f).
package com.salesforce.androidsdk.b;

public class f {
	final String loginUrl;
	final String passcodeHash;
	final String callbackUrl;
	final String consumerKey;
	final String[] scopes;

	public f(String loginUrl, String passcodeHash, String callbackUrl, String consumerKey, String[] scopes) {
		this.loginUrl = loginUrl;
		this.passcodeHash = passcodeHash;
		this.callbackUrl = callbackUrl;
		this.consumerKey = consumerKey;
		this.scopes = scopes;
	}
}
