/*
 * Accepts any response but reads nothing from it, so a State carries no data.
 */
package com.rallarix.sdk.api.model;

import com.rallarix.common.core.internet.ApiModel;

import org.json.JSONException;

public class State extends ApiModel{
    @Override
    public void parseJson(String json) throws JSONException {

    }
}
