// Stand-in for the Salesforce mobile SDK: a REST response (mangled name b.o): status and JSON body.
package com.salesforce.androidsdk.b;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class o {
	final int status;
	final String body;

	o(int status, String body) {
		this.status = status;
		this.body = body;
	}

	/** True for a 2xx status. */
	public boolean a() {
		return status >= 200 && status < 300;
	}

	public JSONObject c() throws IOException, JSONException {
		return new JSONObject(body);
	}
}
