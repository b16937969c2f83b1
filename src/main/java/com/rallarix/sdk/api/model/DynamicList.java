/*
 * Turns a JSON response into a list of dynamic entries. parseJson looks for the InfoDynamicList
 * key, writes its value back to text and hands it to a fresh ApiModelList built around an empty
 * InfoDynamic. Each InfoDynamic reads its own scalar fields and passes its UserInfo sub-object to
 * the UserInfo instance it already holds. Callers read the result through
 * getInfoDynamicApiModelList after parseJson has run.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class DynamicList extends ApiModel{

    /**
     * Stays null until a parsed response contains InfoDynamicList; each such parse replaces it
     * with a new list rather than adding to the old one.
     */
    private ApiModelList<InfoDynamic> infoDynamicApiModelList;

    @Override
    public void parseJson(String json) throws JSONException {
        // When isJsonObject rejects the input, nothing is assigned and the list keeps its
        // previous value.
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("InfoDynamicList")) {
                infoDynamicApiModelList = new ApiModelList<>(new InfoDynamic());
                // The value is turned back into JSON text because ApiModelList.parseJson takes a
                // String, not a Gson element.
                infoDynamicApiModelList.parseJson(jsonObject.get("InfoDynamicList").toString());
            }
        }
    }

    public ApiModelList<InfoDynamic> getInfoDynamicApiModelList() {
        return infoDynamicApiModelList;
    }

    public static class InfoDynamic extends ApiModel {

        private int id;

        private String title;

        private String coverImage;

        private String createTime;

        private int dynamicType;

        /**
         * Created up front so parseJson can fill it in place; an entry without a UserInfo key
         * still returns a non-null, unfilled object.
         */
        private UserInfo userInfo = new UserInfo();

        @Override
        public void parseJson(String json) throws JSONException {
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);
                // Keys are matched case-sensitively, so only "Id" counts, not "id". Gson's
                // getAsInt accepts a number or a numeric string, so "Id": 42 and "Id": "42" both
                // yield 42.
                if (jsonObject.has("Id")) {
                    JsonElement element = jsonObject.get("Id");
                    // The guard tests the element's JSON text, not its value, so a string field is
                    // checked with its surrounding quotes.
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        id = element.getAsInt();
                    }
                }
                if (jsonObject.has("Title")) {
                    JsonElement element = jsonObject.get("Title");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        title = element.getAsString();
                    }
                }
                if (jsonObject.has("CoverImage")) {
                    JsonElement element = jsonObject.get("CoverImage");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        coverImage = element.getAsString();
                    }
                }
                if (jsonObject.has("CreateTime")) {
                    JsonElement element = jsonObject.get("CreateTime");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        createTime = element.getAsString();
                    }
                }
                if (jsonObject.has("DynamicType")) {
                    JsonElement element = jsonObject.get("DynamicType");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        dynamicType = element.getAsInt();
                    }
                }
                if (jsonObject.has("UserInfo")) {
                    JsonElement element = jsonObject.get("UserInfo");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        userInfo.parseJson(element.toString());
                    }
                }
            }
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDynamicType() {
            return dynamicType;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

}
