/*
 * Reads a response holding a Token string and a nested UserInfo object. The token is copied as
 * text, and the UserInfo is parsed by its own model from the nested object's JSON text. Both stay
 * null when their key is missing.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class User extends ApiModel {
    private String token;
    private UserInfo userInfo;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject obj = JsonUtils.parseJsonObject(json);
            if (obj.has("Token")) {
                JsonElement tokenElement = obj.get("Token");
                if (!StringUtils.isEmptyOrNull(tokenElement.toString())) {
                    token = tokenElement.getAsString();
                }
            }
            // A new UserInfo is created whenever the key is present, so a second parse replaces
            // the earlier one.
            if (obj.has("UserInfo")) {
                userInfo = new UserInfo();
                userInfo.parseJson(obj.get("UserInfo").toString());
            }
        }
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
