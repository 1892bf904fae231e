// Stand-in for the Salesforce mobile SDK: a REST request (mangled name b.l): method, path and an
// optional JSON body.
package com.salesforce.androidsdk.b;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class l {
	final n method;
	final String path;
	final String body;

	public l(n method, String path, String body) {
		this.method = method;
		this.path = path;
		this.body = body;
	}

	/** A SOQL query request. */
	public static l a(String apiVersion, String soql) throws UnsupportedEncodingException {
		return new l(n.GET, "/services/data/" + apiVersion + "/query/?q=" + URLEncoder.encode(soql, "UTF-8"), null);
	}

	/** A JSON body holding the given field values. */
	public static String a(Map<String, Object> fields) {
		return new JSONObject(fields).toString();
	}
}
