/*
 * Holds one trip note read from a JSON object: id, title, content, cover image, summary, creation
 * time, share summary, favorite and click counts, and the author's UserInfo. parseJson reads each
 * key separately, and for UserInfo it hands the nested object's text to a UserInfo model. The
 * counts are kept as strings, not ints.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

//查询游记详情
public class TripNoteInfo extends ApiModel {
    private int id;
    private String tripNoteTitle;
    private String tripNoteContent;
    private String coverImage;
    private String summary;
    private String creatTime;
    /**
     * Unlike SubjectDetail, the favorite and click counts here are strings, so a JSON 12 is stored
     * as "12" and never fails to parse.
     */
    private String favoriteNumber;
    private String clickNumber;
    private String shareSummary;

    public String getShareSummary() {
        return shareSummary;
    }

    /**
     * Null until a parse finds the UserInfo key.
     */
    private UserInfo userInfo;
    @Override
    public void parseJson(String json) throws JSONException {

        // Non-object input changes nothing, and nothing is reset, so a reused instance keeps the
        // values of keys that a later response leaves out.
        if (JsonUtils.isJsonObject(json)) {
            JsonObject obj = JsonUtils.parseJsonObject(json);
            if (obj.has("Id")) {
                JsonElement idElement = obj.get("Id");
                if (!StringUtils.isEmptyOrNull(idElement.toString())) {
                    id = idElement.getAsInt();
                }
            }
            if (obj.has("TripNoteTitle")) {
                JsonElement tripNoteTitleElement = obj.get("TripNoteTitle");
                if (!StringUtils.isEmptyOrNull(tripNoteTitleElement.toString())) {
                    tripNoteTitle = tripNoteTitleElement.getAsString();
                }
            }

            if (obj.has("CoverImage")) {
                JsonElement coverImageElement = obj.get("CoverImage");
                if (!StringUtils.isEmptyOrNull(coverImageElement.toString())) {
                    coverImage = coverImageElement.getAsString();
                }
            }

            if (obj.has("FavoriteNumber")) {
                JsonElement favoriteNumberElement = obj.get("FavoriteNumber");
                if (!StringUtils.isEmptyOrNull(favoriteNumberElement.toString())) {
                    favoriteNumber = favoriteNumberElement.getAsString();
                }
            }
            if (obj.has("ClickNumber")) {
                JsonElement clickNumberElement = obj.get("ClickNumber");
                if (!StringUtils.isEmptyOrNull(clickNumberElement.toString())) {
                    clickNumber = clickNumberElement.getAsString();
                }
            }
            if (obj.has("UserInfo")) {
                // The UserInfo is created as soon as the key exists, so getUserInfo returns an
                // empty UserInfo rather than null if the inner parse is skipped.
                userInfo = new UserInfo();
                // getAsJsonObject throws IllegalStateException when the value is not a JSON
                // object, for example JSON null or a string. That ends the method before
                // TripNoteSummary, CreateTime, TripNoteContent and ShareSummary are read.
                JsonElement userInfoElement = obj.get("UserInfo").getAsJsonObject();
                if (!StringUtils.isEmptyOrNull(userInfoElement.toString())) {
                    userInfo.parseJson(userInfoElement.toString());
                }
            }
            // The TripNoteSummary key fills summary, which getSummary returns.
            if (obj.has("TripNoteSummary")) {
                JsonElement summaryElement = obj.get("TripNoteSummary");
                if (!StringUtils.isEmptyOrNull(summaryElement.toString())) {
                    summary = summaryElement.getAsString();
                }
            }

            // CreateTime is stored as its raw text in creatTime, with no date parsing;
            // getCreateTime returns it.
            if (obj.has("CreateTime")) {
                JsonElement creatTimeElement = obj.get("CreateTime");
                if (!StringUtils.isEmptyOrNull(creatTimeElement.toString())) {
                    creatTime = creatTimeElement.getAsString();
                }
            }

            if (obj.has("TripNoteContent")) {
                JsonElement tripNoteContentElement = obj.get("TripNoteContent");
                if (!StringUtils.isEmptyOrNull(tripNoteContentElement.toString())) {
                    tripNoteContent = tripNoteContentElement.getAsString();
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


    public String getFavoriteNumber() {
        return favoriteNumber;
    }

    public String getClickNumber() {
        return clickNumber;
    }

    public String getTripNoteContent() {
        return tripNoteContent;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public int getId() {
        return id;
    }

    public String getTripNoteTitle() {
        return tripNoteTitle;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getSummary() {
        return summary;
    }

    public String getCreateTime() {
        return creatTime;
    }
}
