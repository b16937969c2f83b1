/*
 * Wraps the list of subjects found under the ThematicList key of a JSON object, with each element
 * parsed as a SubjectInfo.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;

import org.json.JSONException;

public class SubjectList extends ApiModel {
    /**
     * The list exists from construction, so the getter never returns null, even when the input is
     * not an object or has no ThematicList.
     */
    private ApiModelList<SubjectInfo> subjectApiModelList = new ApiModelList<>(new SubjectInfo());

    public SubjectList() {
    }

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject obj = JsonUtils.parseJsonObject(json);
            if (obj.has("ThematicList")) {
                subjectApiModelList.parseJson(obj.get("ThematicList").toString());
            }

        }
    }

    public ApiModelList<SubjectInfo> getSubjectApiModelList() {
        return this.subjectApiModelList;
    }
}
