/*
 * Reads a search-page response into two optional lists: the LinkList array becomes HotLabel
 * entries and the ThematicTypeList array becomes Thematic entries. Each list is created new only
 * when its key is present, so a getter returns null if no parsed response carried that key.
 * Thematic and HotLabel read their own fields from a JSON object with the same pattern: the key
 * must exist and pass the emptiness check before its value is stored.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class Search extends ApiModel {

    /**
     * Both fields start null and are replaced, not refilled, on each parse that finds their key.
     */
    private ApiModelList<HotLabel> hotLabelApiModelList;
    private ApiModelList<Thematic> thematicApiModelList;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("LinkList")) {
                hotLabelApiModelList = new ApiModelList<>(new HotLabel());
                // The array is written back to JSON text because ApiModelList.parseJson takes a
                // String.
                hotLabelApiModelList.parseJson(jsonObject.get("LinkList").toString());
            }
            if (jsonObject.has("ThematicTypeList")) {
                thematicApiModelList = new ApiModelList<>(new Thematic());
                thematicApiModelList.parseJson(jsonObject.get("ThematicTypeList").toString());
            }
        }
    }



    public ApiModelList<Thematic> getThematicApiModelList() {
        return thematicApiModelList;
    }


    public ApiModelList<HotLabel> getHotLabelApiModelList() {
        return hotLabelApiModelList;
    }

    public static class Thematic extends ApiModel {

        /**
         * Stays 0 when the entry lacks an Id key.
         */
        private int id;
        private String thematicTypeName;
        private String thematicTypeLogo;
        private String thematicTypeDesc;

        @Override
        public void parseJson(String json) throws JSONException {
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);
                // All keys are case-sensitive; "id" or "thematicTypeName" would be ignored and the
                // fields left as they were.
                if (jsonObject.has("Id")) {
                    JsonElement element = jsonObject.get("Id");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        // getAsInt takes a number or a numeric string, so "Id": 5 and "Id": "5"
                        // both store 5, while "Id": "x" throws NumberFormatException out of
                        // parseJson.
                        id = element.getAsInt();
                    }
                }

                if (jsonObject.has("ThematicTypeName")) {
                    JsonElement element = jsonObject.get("ThematicTypeName");
                    // The check runs on the element's JSON text, so a string value is tested with
                    // its quotes attached.
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        thematicTypeName = element.getAsString();
                    }
                }
                if (jsonObject.has("ThematicTypeLogo")) {
                    JsonElement element = jsonObject.get("ThematicTypeLogo");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        // Stored exactly as received; no format check is applied.
                        thematicTypeLogo = element.getAsString();
                    }
                }
                if (jsonObject.has("ThematicTypeDesc")) {
                    JsonElement element = jsonObject.get("ThematicTypeDesc");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        thematicTypeDesc = element.getAsString();
                    }
                }
            }
        }

        /******************************业务*******************************/
        public String getThematicTypeDesc() {
            return thematicTypeDesc;
        }

        public int getId() {
            return id;
        }

        public String getThematicTypeName() {
            return thematicTypeName;
        }

        public String getThematicTypeLogo() {
            return thematicTypeLogo;
        }
    }

    public static class HotLabel extends ApiModel {

        private int id;


        private String title;

        /**
         * Stored as received from SiteUrl; nothing here validates it.
         */
        private String siteUrl;


        @Override
        public void parseJson(String json) throws JSONException {
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);
                // Same pattern as Thematic: a missing key leaves the field at 0 or null on a fresh
                // HotLabel.
                if (jsonObject.has("Id")) {
                    JsonElement element = jsonObject.get("Id");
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
                if (jsonObject.has("SiteUrl")) {
                    JsonElement element = jsonObject.get("SiteUrl");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        // getAsString turns a JSON number into its text, so "SiteUrl": 12 would
                        // store "12".
                        siteUrl = element.getAsString();
                    }
                }
            }
        }

        /******************业务************************/
        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSiteUrl() {
            return siteUrl;
        }
    }
}
