// Stand-in for the Salesforce mobile SDK: the callback that receives a REST client, or null when
// sign-in failed (mangled name b.g).
package com.salesforce.androidsdk.b;

public interface g {
	void a(h client);
}
