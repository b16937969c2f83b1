/*
 * Reads a search response that can hold up to three lists: trip notes, themes and activities. Each
 * list is filled from its own key by a list created when the object is built. A key missing from
 * the response leaves its list untouched, so the getters never return null.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;

import org.json.JSONException;

public class KeySearch extends ApiModel {

    private ApiModelList<SubjectInfo> thematicApiModelList = new ApiModelList<>(new SubjectInfo());

    private ApiModelList<TripNoteInfo> tripNoteApiModelList = new ApiModelList<>(new TripNoteInfo());

    private ApiModelList<ActiveInfo> activeApiModelList = new ApiModelList<>(new ActiveInfo());

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("TripNoteList")) {
                // Parses into the existing list instead of a new one, so what a second call leaves
                // behind depends on ApiModelList.parseJson.
                tripNoteApiModelList.parseJson(jsonObject.get("TripNoteList").toString());
            }
            if (jsonObject.has("ThematicList")) {
                thematicApiModelList.parseJson(jsonObject.get("ThematicList").toString());
            }
            if (jsonObject.has("ActivityList")) {
                activeApiModelList.parseJson(jsonObject.get("ActivityList").toString());
            }

        }
    }

    public ApiModelList<SubjectInfo> getThematicApiModelList() {
        return thematicApiModelList;
    }

    public ApiModelList<TripNoteInfo> getTripNoteApiModelList() {
        return tripNoteApiModelList;
    }

    public ApiModelList<ActiveInfo> getActiveApiModelList() {
        return activeApiModelList;
    }

}
