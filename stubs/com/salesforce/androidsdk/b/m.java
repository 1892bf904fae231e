// Stand-in for the Salesforce mobile SDK: the REST paths of a record request (mangled name b.m).
package com.salesforce.androidsdk.b;

public enum m {
	DESCRIBE("/services/data/%s/sobjects/%s/describe/"),
	CREATE("/services/data/%s/sobjects/%s"),
	UPDATE("/services/data/%s/sobjects/%s/%s"),
	DELETE("/services/data/%s/sobjects/%s/%s");

	private final String path;

	m(String path) {
		this.path = path;
	}

	/** Arguments: API version, object type, then the record id where the path has one. */
	public String a(Object... args) {
		return String.format(path, args);
	}
}
