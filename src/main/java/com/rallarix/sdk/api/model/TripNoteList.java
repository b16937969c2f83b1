/*
 * Wraps the list of trip notes found under the TripNoteList key of a JSON object, with each
 * element parsed as a TripNoteInfo.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;

import org.json.JSONException;

//查询游记列表
public class TripNoteList extends ApiModel {
    private ApiModelList<TripNoteInfo> tripNoteInfoApiModelList;

    public TripNoteList() {
        // Building the list here means the getter returns a non-null list even when the input
        // lacks TripNoteList or is not an object.
        tripNoteInfoApiModelList = new ApiModelList<>(new TripNoteInfo());
    }

    @Override
    public void parseJson(String json) throws JSONException {

        if (JsonUtils.isJsonObject(json)) {
            JsonObject obj = JsonUtils.parseJsonObject(json);
            if (obj.has("TripNoteList")) {
                tripNoteInfoApiModelList.parseJson(obj.get("TripNoteList").toString());
            }

        }
    }

    public ApiModelList<TripNoteInfo> getTripNoteInfoApiModelList() {
        return this.tripNoteInfoApiModelList;
    }


}
