/*
 * Handle returned by each send that ties a request to its model; parsing a response writes into
 * that model.
 */
package com.rallarix.common.core.internet;

import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class ApiResult {

	private boolean cached;
	private ApiRequest request;
	
	public ApiResult(ApiRequest request) {
		this.request = request;
	}
	
	public ApiModel getModel() {
		return request.getModel();
	}
	
	/**
	 * A null or empty response leaves the model unchanged.
	 */
	public void parseResponse(String response) throws JSONException {
		if (!StringUtils.isEmptyOrNull(response)) {
			request.getModel().parseResult(response);
		}
	}
	
	public boolean isCached() {
		return cached;
	}
}
