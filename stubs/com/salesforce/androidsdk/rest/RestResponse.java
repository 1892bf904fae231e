// Stand-in for the Salesforce mobile SDK: a REST response: status and JSON body.
package com.salesforce.androidsdk.rest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RestResponse {
	final int status;
	final String body;

	RestResponse(int status, String body) {
		this.status = status;
		this.body = body;
	}

	/** True for a 2xx status. */
	public boolean isSuccess() {
		return status >= 200 && status < 300;
	}

	public JSONObject asJSONObject() throws IOException, JSONException {
		return new JSONObject(body);
	}
}
