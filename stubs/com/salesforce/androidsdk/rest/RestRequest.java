// Stand-in for the Salesforce mobile SDK: a REST request: method, path and an optional JSON body,
// with the HTTP methods and the REST paths of a record request.
package com.salesforce.androidsdk.rest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class RestRequest {
	final RestMethod method;
	final String path;
	final String body;

	public RestRequest(RestMethod method, String path, String body) {
		this.method = method;
		this.path = path;
		this.body = body;
	}

	/** A SOQL query request. */
	public static RestRequest getRequestForQuery(String apiVersion, String soql) throws UnsupportedEncodingException {
		return new RestRequest(RestMethod.GET, "/services/data/" + apiVersion + "/query/?q=" + URLEncoder.encode(soql, "UTF-8"), null);
	}

	/** A JSON body holding the given field values. */
	public static String prepareFieldsData(Map<String, Object> fields) {
		return new JSONObject(fields).toString();
	}

	/** The HTTP methods of a REST request. */
	public enum RestMethod {
		GET, POST, PATCH, DELETE
	}

	/** The REST paths of a record request. */
	public enum RestAction {
		DESCRIBE("/services/data/%s/sobjects/%s/describe/"),
		CREATE("/services/data/%s/sobjects/%s"),
		UPDATE("/services/data/%s/sobjects/%s/%s"),
		DELETE("/services/data/%s/sobjects/%s/%s");

		private final String path;

		RestAction(String path) {
			this.path = path;
		}

		/** Arguments: API version, object type, then the record id where the path has one. */
		public String getPath(Object... args) {
			return String.format(path, args);
		}
	}
}
