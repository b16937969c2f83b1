/*
 * parseResult reads the envelope fields and hands an object or array payload to the subclass's
 * parseJson; ApiRequest supplies the transport fields. available needs both a clean transport and
 * status 1, and getErrorMsg hides the server message after a transport error.
 */
package com.rallarix.common.core.internet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every response model. The server answers the envelope
 * {"status":1,"info":"message","result":{payload}}: status 1 is success, anything else a failure
 * whose info is the message. The payload is handed to parseJson.
 */
public abstract class ApiModel {

	/**
	 * 0 without a transport error, 1 with one. Written by ApiRequest before parseResult.
	 */
	int statusState;
	/**
	 * The HTTP status, written by ApiRequest when a response arrived.
	 */
	int statusCode;
	private int apiStatus;
	private String errorMsg;

	public abstract void parseJson(String json) throws JSONException;

	public void parseResult(String body) throws JSONException {
		JSONObject envelope = new JSONObject(body);
		// A missing status counts as 0, so the response is not available.
		apiStatus = envelope.optInt("status", 0);
		// An absent or null info leaves errorMsg null, because isNull is true in both cases.
		errorMsg = envelope.isNull("info") ? null : envelope.optString("info");
		Object payload = envelope.opt("result");
		// A string, number or null result is ignored, and parseJson is not called.
		if (payload instanceof JSONObject || payload instanceof JSONArray) {
			parseJson(payload.toString());
		}
	}

	public int getStatusState() {
		return statusState;
	}

	public boolean available() {
		return statusState == 0 && apiStatus == 1;
	}

	public String getErrorMsg() {
		return statusState == 0 ? errorMsg : null;
	}
}
