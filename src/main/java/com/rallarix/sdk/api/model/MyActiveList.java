/*
 * Reads the ActivityList array of a response into a list of activities that exists from
 * construction, so the getter never returns null; without that key parseJson changes nothing.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;

import org.json.JSONException;

public class MyActiveList extends ApiModel{

    private ApiModelList<ActiveInfo> activeInfoApiModelList = new ApiModelList<>(new ActiveInfo());

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("ActivityList")) {
                // Fills the same list on every call rather than creating a new one.
                activeInfoApiModelList.parseJson(jsonObject.get("ActivityList").toString());
            }
        }
    }

    public ApiModelList<ActiveInfo> getActiveInfoApiModelList() {
        return activeInfoApiModelList;
    }
}
