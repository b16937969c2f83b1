/*
 * Reads a trip note's detail response: the note itself, a top-level UserInfo, the IsFavorite and
 * IsReport flags, and favorite and comment counts. The note and the user are parsed by their own
 * models from re-serialized JSON text, and the flags and counts are read directly. Nothing is
 * reset between parses.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

// 读取游记详情
public class TripNotesDetail extends ApiModel {
    private TripNoteInfo tripNoteInfo;
    /**
     * This top-level UserInfo is separate from any UserInfo inside TripNoteInfo, so getUserInfo
     * and getTripNoteInfo().getUserInfo() can each be set, null or different.
     */
    private UserInfo userInfo;
    private boolean isFavorite;
    private boolean isReport;
    /**
     * Both counts are strings, so a JSON 4 is stored as "4"; they stay null when absent.
     */
    private String favoriteNumber;
    private String commentNumber;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {

            JsonObject obj = JsonUtils.parseJsonObject(json);
            if (obj.has("UserInfo")) {
                userInfo = new UserInfo();
                userInfo.parseJson(obj.get("UserInfo").toString());
            }
            // An exception thrown while parsing the note, for example from a UserInfo value that
            // is not an object, stops this method before the flags and counts are read.
            if (obj.has("TripNoteInfo")) {
                tripNoteInfo = new TripNoteInfo();
                tripNoteInfo.parseJson(obj.get("TripNoteInfo").toString());
            }

            // Both flags stay false when their key is missing; getAsBoolean gives false for 1 or
            // "yes" and true for true or "true" in any case.
            if (obj.has("IsFavorite")) {
                JsonElement isFavoriteElement = obj.get("IsFavorite");
                if (!StringUtils.isEmptyOrNull(isFavoriteElement.toString())) {
                    isFavorite =isFavoriteElement.getAsBoolean();
                }
            }
            if(obj.has("IsReport")){
                JsonElement isReportElement = obj.get("IsReport");
                if (!StringUtils.isEmptyOrNull(isReportElement.toString())) {
                    isReport =isReportElement.getAsBoolean();
                }
            }
            if(obj.has("FavoriteNumber")){
                JsonElement favoriteNumberElement = obj.get("FavoriteNumber");
                if (!StringUtils.isEmptyOrNull(favoriteNumberElement.toString())) {
                    favoriteNumber = favoriteNumberElement.getAsString();
                }
            }
            if(obj.has("CommentNumber")) {
                JsonElement commentNumberElement = obj.get("CommentNumber");
                if (!StringUtils.isEmptyOrNull(commentNumberElement.toString())) {
                    commentNumber = commentNumberElement.getAsString();
                }
            }
        }
    }

    public String getFavoriteNumber() {
        return favoriteNumber;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isReport() {
        return isReport;
    }

    public TripNoteInfo getTripNoteInfo() {
        return tripNoteInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
