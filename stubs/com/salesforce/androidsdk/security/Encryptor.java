// Stand-in for the Salesforce mobile SDK: the encryptor, for key derivation.
package com.salesforce.androidsdk.security;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
	/** HMAC-SHA256 of data under key, Base64 encoded. */
	public static String hash(String data, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
			return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
