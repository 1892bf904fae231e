// Stand-in for the Salesforce mobile SDK: the REST client. It answers query, describe, create,
// update and delete from a local record store: a JSON file in the app's files folder, seeded on
// first use from the sample records below.
package com.salesforce.androidsdk.rest;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.salesforce.androidsdk.rest.RestRequest.RestMethod;

/**
 * Answers each request from a JSON store file in the app's files folder, seeded from SEED until
 * the first write saves it, rather than sending it to a Salesforce server as the SDK's client
 * does; requests run one at a time under a class-wide lock.
 */
public class RestClient {
	private static final String STORE = "salesforce_records.json";

	/** Sample records by object type (single quotes stand for double quotes). */
	private static final String SEED = ("{'Account':["
			+ "{'Id':'001000000000001','Name':'Northwind Clinic','Phone':'555-0100','Industry':'Healthcare'},"
			+ "{'Id':'001000000000002','Name':'Riverside Labs','Phone':'555-0200','Industry':'Biotechnology'}],"
			+ "'Contact':["
			+ "{'Id':'003000000000001','FirstName':'Ann','LastName':'Baker','Name':'Ann Baker','Title':'Buyer',"
			+ "'Email':'ann.baker@example.com','Phone':'555-0101','MobilePhone':'555-0111','HomePhone':null,"
			+ "'Birthdate':'1975-03-14','AccountId':'001000000000001','PhotoUrl':'http://content.example/files/avatar.png'},"
			+ "{'Id':'003000000000002','FirstName':'Carl','LastName':'Diaz','Name':'Carl Diaz','Title':'Head Nurse',"
			+ "'Email':'carl.diaz@example.com','Phone':'555-0102','MobilePhone':null,'HomePhone':'555-0122',"
			+ "'Birthdate':null,'AccountId':'001000000000001'},"
			+ "{'Id':'003000000000003','FirstName':'Eva','LastName':'Fischer','Name':'Eva Fischer','Title':'Lab Manager',"
			+ "'Email':'eva.fischer@example.com','Phone':'555-0201','MobilePhone':'555-0211','HomePhone':null,"
			+ "'Birthdate':'1982-11-02','AccountId':'001000000000002'}]}").replace('\'', '"');

	/**
	 * Describe metadata: object type, id prefix, then one "name type label" per field. A type ending
	 * in "!" is required, in "-" read-only; "reference>T" refers to type T.
	 */
	private static final String[][] OBJECTS = {
		{"Account", "001", "Id id Account ID", "Name string! Account Name", "Phone phone Account Phone",
			"Industry string Industry"},
		{"Contact", "003", "Id id Contact ID", "FirstName string First Name", "LastName string! Last Name",
			"Name string- Full Name", "Title string Title", "Email email Email", "Phone phone Business Phone",
			"MobilePhone phone Mobile Phone", "HomePhone phone Home Phone", "Birthdate date Birthdate", "PhotoUrl url- Photo URL",
			"LastCURequestDate datetime Last Stay-in-Touch Request Date", "AccountId reference>Account Account ID"}
	};

	private static final Pattern SOQL = Pattern.compile(
			"SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(.+?))?(?:\\s+LIMIT\\s+(\\d+))?\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CONDITION = Pattern.compile(
			"\\s*(\\w+)\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'\\s*(?:AND\\s+|$)", Pattern.CASE_INSENSITIVE);

	private final File file;

	RestClient(Context context) {
		file = new File(context.getFilesDir(), STORE);
	}

	/**
	 * Nothing goes over the network in this stub; a malformed store file or request body surfaces
	 * as an IOException wrapping the JSONException.
	 */
	public RestResponse sendSync(RestRequest request) throws IOException {
		synchronized (RestClient.class) {
			try {
				return answer(request);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
	}

	private RestResponse answer(RestRequest request) throws IOException, JSONException {
		String rest = request.path.replaceFirst("^/services/data/[^/]+/", "");
		JSONObject store = file.exists()
				? new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : new JSONObject(SEED);
		if (rest.startsWith("query/?q=") && request.method == RestMethod.GET)
			return query(store, URLDecoder.decode(rest.substring("query/?q=".length()), "UTF-8"));

		String[] parts = rest.split("/");
		JSONArray fields = parts.length >= 2 && parts[0].equals("sobjects") ? describe(parts[1]) : null;
		if (fields == null || parts.length > 3)
			return error(404, "NOT_FOUND", "The requested resource does not exist");
		String type = parts[1];
		if (store.optJSONArray(type) == null)
			store.put(type, new JSONArray());
		JSONArray records = store.getJSONArray(type);

		if (parts.length == 2 && request.method == RestMethod.POST) {
			JSONObject values = new JSONObject(request.body == null ? "{}" : request.body);
			RestResponse failed = checkWritable(fields, values);
			if (failed != null)
				return failed;
			for (int i = 0; i < fields.length(); i++) {
				JSONObject field = fields.getJSONObject(i);
				if (!field.getBoolean("nillable") && field.getBoolean("createable") && !values.has(field.getString("name")))
					return error(400, "REQUIRED_FIELD_MISSING", "Required fields are missing: [" + field.getString("name") + "]");
			}
			// New ids come from a counter kept in the store that starts at 100, so the first
			// Contact created here gets 003000000000100, not a server-made id.
			int next = store.optInt("_next", 100);
			store.put("_next", next + 1);
			JSONObject record = new JSONObject().put("Id", String.format("%s%012d", prefix(type), next));
			records.put(write(record, values));
			save(store);
			return new RestResponse(201, new JSONObject().put("id", record.getString("Id")).put("success", true)
					.put("errors", new JSONArray()).toString());
		}
		if (parts.length == 3 && parts[2].equals("describe") && request.method == RestMethod.GET)
			return new RestResponse(200, new JSONObject().put("name", type).put("fields", fields).toString());
		if (parts.length == 3 && (request.method == RestMethod.PATCH || request.method == RestMethod.DELETE)) {
			int index = indexOf(records, parts[2]);
			if (index < 0)
				return error(404, "NOT_FOUND", "Provided external ID field does not exist or is not accessible: " + parts[2]);
			if (request.method == RestMethod.PATCH) {
				JSONObject values = new JSONObject(request.body == null ? "{}" : request.body);
				RestResponse failed = checkWritable(fields, values);
				if (failed != null)
					return failed;
				write(records.getJSONObject(index), values);
			} else {
				records.remove(index);
			}
			save(store);
			return new RestResponse(204, "");
		}
		return error(405, "METHOD_NOT_ALLOWED", "HTTP Method '" + request.method + "' not allowed");
	}

	/**
	 * Only a subset of SOQL is understood: a field list, one FROM type, equality conditions on
	 * quoted strings joined by AND, and LIMIT; anything else gives MALFORMED_QUERY here even where
	 * a Salesforce server would accept it.
	 */
	private RestResponse query(JSONObject store, String soql) throws JSONException {
		Matcher q = SOQL.matcher(soql);
		if (!q.matches())
			return error(400, "MALFORMED_QUERY", "unexpected token in: " + soql);
		String type = q.group(2);
		JSONArray fields = describe(type);
		if (fields == null)
			return error(400, "INVALID_TYPE", "sObject type '" + type + "' is not supported.");

		Map<String, String> where = new HashMap<String, String>();
		String conditions = q.group(3) == null ? "" : q.group(3);
		Matcher c = CONDITION.matcher(conditions);
		int end = 0;
		while (end < conditions.length() && c.find(end) && c.start() == end) {
			where.put(c.group(1), c.group(2).replaceAll("\\\\(.)", "$1"));
			end = c.end();
		}
		if (end < conditions.length())
			return error(400, "MALFORMED_QUERY", "unexpected token in: " + conditions.substring(end));

		List<String> selected = new ArrayList<String>();
		for (String name : q.group(1).split(","))
			selected.add(name.trim());
		List<String> checked = new ArrayList<String>(selected);
		checked.addAll(where.keySet());
		for (String name : checked) {
			String[] pieces = name.split("\\.");
			JSONObject relation = pieces.length == 2 ? field(fields, "relationshipName", pieces[0]) : null;
			boolean known = pieces.length == 1 ? field(fields, "name", name) != null
					: relation != null && field(describe(relation.getJSONArray("referenceTo").getString(0)), "name", pieces[1]) != null;
			if (!known)
				return error(400, "INVALID_FIELD", "No such column '" + name + "' on entity '" + type + "'");
		}

		int limit = q.group(4) == null ? Integer.MAX_VALUE : Integer.parseInt(q.group(4));
		JSONArray records = store.optJSONArray(type) == null ? new JSONArray() : store.getJSONArray(type);
		JSONArray rows = new JSONArray();
		for (int i = 0; i < records.length() && rows.length() < limit; i++) {
			JSONObject record = records.getJSONObject(i);
			boolean match = true;
			for (Map.Entry<String, String> condition : where.entrySet())
				match &= condition.getValue().equals(record.opt(condition.getKey()));
			if (!match)
				continue;

			JSONObject row = new JSONObject().put("attributes", attributes(type));
			for (String name : selected) {
				String[] pieces = name.split("\\.");
				if (pieces.length == 1) {
					row.put(name, value(record, name));
					continue;
				}
				// A relationship field, e.g. Account.Name: the referenced record's field, nested
				JSONObject relation = field(fields, "relationshipName", pieces[0]);
				String refType = relation.getJSONArray("referenceTo").getString(0);
				JSONArray targets = store.optJSONArray(refType);
				int index = targets == null ? -1 : indexOf(targets, record.optString(relation.getString("name")));
				if (index < 0) {
					row.put(pieces[0], JSONObject.NULL);
				} else {
					JSONObject target = targets.getJSONObject(index);
					if (row.optJSONObject(pieces[0]) == null)
						row.put(pieces[0], new JSONObject().put("attributes", attributes(refType)));
					row.getJSONObject(pieces[0]).put(pieces[1], value(target, pieces[1]));
				}
			}
			rows.put(row);
		}
		return new RestResponse(200, new JSONObject().put("totalSize", rows.length()).put("done", true)
				.put("records", rows).toString());
	}

	/** The describe fields of a type, or null for an unknown type. */
	private static JSONArray describe(String type) throws JSONException {
		// Only Account and Contact are described, from the fixed OBJECTS table; any other type is
		// unknown here and gives 404 or INVALID_TYPE.
		for (String[] object : OBJECTS) {
			if (!object[0].equals(type))
				continue;
			JSONArray fields = new JSONArray();
			for (int i = 2; i < object.length; i++) {
				String[] spec = object[i].split(" ", 3);
				String kind = spec[1].replaceAll("[!-]$", "").replaceAll(">.*", "");
				boolean writable = !kind.equals("id") && !spec[1].endsWith("-");
				JSONArray referenceTo = new JSONArray();
				if (spec[1].contains(">"))
					referenceTo.put(spec[1].substring(spec[1].indexOf('>') + 1));
				fields.put(new JSONObject().put("name", spec[0]).put("label", spec[2]).put("type", kind)
						.put("nillable", !spec[1].endsWith("!") && !kind.equals("id"))
						.put("createable", writable).put("updateable", writable)
						.put("relationshipName", referenceTo.length() > 0 ? spec[0].replaceAll("Id$", "") : JSONObject.NULL)
						.put("referenceTo", referenceTo));
			}
			return fields;
		}
		return null;
	}

	private static String prefix(String type) {
		for (String[] object : OBJECTS)
			if (object[0].equals(type))
				return object[1];
		return null;
	}

	private static JSONObject field(JSONArray fields, String key, String value) throws JSONException {
		for (int i = 0; i < fields.length(); i++)
			if (value.equals(fields.getJSONObject(i).opt(key)))
				return fields.getJSONObject(i);
		return null;
	}

	private static int indexOf(JSONArray records, String id) throws JSONException {
		for (int i = 0; i < records.length(); i++)
			if (records.getJSONObject(i).getString("Id").equals(id))
				return i;
		return -1;
	}

	private static Object value(JSONObject record, String name) {
		return record.has(name) ? record.opt(name) : JSONObject.NULL;
	}

	private static JSONObject attributes(String type) throws JSONException {
		return new JSONObject().put("type", type);
	}

	private static RestResponse checkWritable(JSONArray fields, JSONObject values) throws JSONException {
		for (Iterator<String> keys = values.keys(); keys.hasNext();) {
			String name = keys.next();
			JSONObject field = field(fields, "name", name);
			if (field == null || !field.getBoolean("updateable"))
				return error(400, "INVALID_FIELD_FOR_INSERT_UPDATE", "Unable to create/update field: " + name);
		}
		return null;
	}

	/** Copies the values into the record; a contact's Name follows its first and last names. */
	private static JSONObject write(JSONObject record, JSONObject values) throws JSONException {
		for (Iterator<String> keys = values.keys(); keys.hasNext();) {
			String name = keys.next();
			record.put(name, values.get(name));
		}
		if (record.has("LastName"))
			record.put("Name", ((record.isNull("FirstName") ? "" : record.getString("FirstName") + " ")
					+ record.getString("LastName")).trim());
		return record;
	}

	private void save(JSONObject store) throws IOException {
		Files.write(file.toPath(), store.toString().getBytes("UTF-8"));
	}

	private static RestResponse error(int status, String code, String message) throws JSONException {
		return new RestResponse(status, new JSONArray().put(new JSONObject().put("errorCode", code).put("message", message)).toString());
	}
}
