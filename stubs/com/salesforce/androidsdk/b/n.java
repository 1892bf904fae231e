// Stand-in for the Salesforce mobile SDK: the HTTP methods of a REST request (mangled name b.n).
package com.salesforce.androidsdk.b;

public enum n {
	GET, POST, PATCH, DELETE
}
