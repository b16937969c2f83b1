/*
 * Holds one subject's summary (ids, title, type name, description, logo, cover image, creation
 * time, content text, share summary and tags) read from a JSON object. parseJson checks each key
 * on its own and copies the value into a field when the value passes the emptiness check. Numeric
 * ids are read as ints and everything else as raw strings. Some fields also have setters, so an
 * instance can be filled in by hand as well as by parsing.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class SubjectInfo extends ApiModel {
    /**
     * The int fields default to 0 and the String fields to null for any key that is absent or
     * whose value is skipped.
     */
    private int id;
    private int thematicTypeId;
    private String thematicTitle;
    private String thematicTypeName;
    private String thematicTypeDesc;
    private String thematicTypeLogo;
    private String coverImage;
    private String createTime;
    private String thematicContent;
    private String shareSummary;
    private String tags;

    @Override
    public void parseJson(String json) throws JSONException {
        // Input that is not accepted as a JSON object leaves the instance untouched; fields are
        // never cleared, so a repeat parse only overwrites the keys it finds.
        if (JsonUtils.isJsonObject(json)) {
            JsonObject obj = JsonUtils.parseJsonObject(json);
            if (obj.has("Id")) {
                JsonElement idElement = obj.get("Id");
                if (!StringUtils.isEmptyOrNull(idElement.toString())) {
                    // A value of "7" or 7 gives 7 here; a non-numeric string throws
                    // NumberFormatException and stops the keys that follow from being read.
                    id = idElement.getAsInt();
                }
            }
            if (obj.has("ThematicTypeId")) {
                JsonElement themeTypeIdElement = obj.get("ThematicTypeId");
                if (!StringUtils.isEmptyOrNull(themeTypeIdElement.toString())) {
                    thematicTypeId = themeTypeIdElement.getAsInt();
                }
            }

            // getAsString keeps numbers and booleans as their text, for example 3 becomes "3"; a
            // nested JSON object under this key would throw from getAsString instead of being
            // stored.
            if (obj.has("ThematicTitle")) {
                JsonElement themeTitleElement = obj.get("ThematicTitle");
                if (!StringUtils.isEmptyOrNull(themeTitleElement.toString())) {
                    thematicTitle = themeTitleElement.getAsString();
                }
            }

            if (obj.has("ThematicTypeName")) {
                JsonElement themeTypeNameElement = obj.get("ThematicTypeName");
                if (!StringUtils.isEmptyOrNull(themeTypeNameElement.toString())) {
                    thematicTypeName = themeTypeNameElement.getAsString();
                }
            }

            if (obj.has("ThematicTypeLogo")) {
                JsonElement themeTypeLogoElement = obj.get("ThematicTypeLogo");
                if (!StringUtils.isEmptyOrNull(themeTypeLogoElement.toString())) {
                    thematicTypeLogo = themeTypeLogoElement.getAsString();
                }
            }
            if (obj.has("CoverImage")) {
                JsonElement coverImageElement = obj.get("CoverImage");
                if (!StringUtils.isEmptyOrNull(coverImageElement.toString())) {
                    coverImage = coverImageElement.getAsString();
                }
            }

            if (obj.has("ThematicTypeDesc")) {
                JsonElement themeTypeDescElement = obj.get("ThematicTypeDesc");
                if (!StringUtils.isEmptyOrNull(themeTypeDescElement.toString())) {
                    thematicTypeDesc = themeTypeDescElement.getAsString();
                }
            }
            if (obj.has("CreateTime")) {
                JsonElement createTimeElement = obj.get("CreateTime");
                if (!StringUtils.isEmptyOrNull(createTimeElement.toString())) {
                    createTime = createTimeElement.getAsString();
                }
            }
            // Here ThematicContent is a single string, unlike the content list that SubjectDetail
            // reads.
            if (obj.has("ThematicContent")) {
                JsonElement contentElement = obj.get("ThematicContent");
                if (!StringUtils.isEmptyOrNull(contentElement.toString())) {
                    thematicContent = contentElement.getAsString();
                }
            }
            // Tags are kept as one raw string and are not split into separate values.
            if (obj.has("Tags")) {
                JsonElement tagsElement = obj.get("Tags");
                if (!StringUtils.isEmptyOrNull(tagsElement.toString())) {
                    tags = tagsElement.getAsString();
                }
            }
            if (obj.has("ShareSummary")) {
                JsonElement shareSummaryElement = obj.get("ShareSummary");
                if (!StringUtils.isEmptyOrNull(shareSummaryElement.toString())) {
                    shareSummary = shareSummaryElement.getAsString();
                }
            }
        }
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public int getThematicTypeId() {
        return thematicTypeId;
    }

    public String getTags() {
        return tags;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getThematicContent() {
        return thematicContent;
    }

    public String getThematicTypeDesc() {
        return thematicTypeDesc;
    }

    public int getId() {
        return id;
    }

    /**
     * Only id, title, type name, type logo and cover image have setters; the other fields change
     * only through parseJson, and a later parse overwrites any value set here when its key is
     * present.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getThematicTitle() {
        return thematicTitle;
    }

    public void setThematicTitle(String thematicTitle) {
        this.thematicTitle = thematicTitle;
    }

    public String getThematicTypeName() {
        return thematicTypeName;
    }

    public void setThematicTypeName(String thematicTypeName) {
        this.thematicTypeName = thematicTypeName;
    }

    public String getThematicTypeLogo() {
        return thematicTypeLogo;
    }

    public void setThematicTypeLogo(String thematicTypeLogo) {
        this.thematicTypeLogo = thematicTypeLogo;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }
}
