/*
 * Turns one JSON object describing an activity's detail into a user, an activity, a member list
 * and three scalar values. parseJson reads each key only when it is present, and hands nested
 * objects and the member array to their own parseJson as JSON text. Any field whose key is missing
 * keeps its earlier value, so the getters return null or false until a matching key has been
 * parsed.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class ActiveDetail extends ApiModel {

    private UserInfo userInfo;
    /**
     * Stays null when the response has no MemberList key, so callers of getMemberApiModelList must
     * check for null.
     */
    private ApiModelList<Member> memberApiModelList;
    private ActiveInfo activityInfo;
    private String commentNumber;
    private String favoriteNumber;
    private boolean isFavorite;

    @Override
    public void parseJson(String json) throws JSONException {
        if(JsonUtils.isJsonObject(json)){
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if(jsonObject.has("UserInfo")){
                userInfo = new UserInfo();
                userInfo.parseJson(jsonObject.get("UserInfo").toString());
            }
            if(jsonObject.has("ActivityInfo")){
                activityInfo = new ActiveInfo();
                activityInfo.parseJson(jsonObject.get("ActivityInfo").toString());
            }
            if(jsonObject.has("MemberList")){
                // The list is built with an empty Member instance and then gets the array text of
                // MemberList.
                memberApiModelList = new ApiModelList<Member>(new Member());
                memberApiModelList.parseJson(jsonObject.get("MemberList").toString());
            }
            if(jsonObject.has("CommentNumber")){
                JsonElement jsonElement = jsonObject.get("CommentNumber");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    // getAsString also accepts a number, so a CommentNumber of 12 is stored as the
                    // string "12".
                    commentNumber = jsonElement.getAsString();
                }
            }

            if(jsonObject.has("FavoriteNumber")){
                JsonElement jsonElement = jsonObject.get("FavoriteNumber");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    favoriteNumber = jsonElement.getAsString();
                }
            }

            if(jsonObject.has("IsFavorite")){
                JsonElement jsonElement = jsonObject.get("IsFavorite");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    // getAsBoolean parses a string value, so "true" gives true while "1" or "yes"
                    // gives false.
                    isFavorite = jsonElement.getAsBoolean();
                }
            }
        }
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public String getFavoriteNumber() {
        return favoriteNumber;
    }

    public ActiveInfo getActivityInfo() {
        return activityInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ApiModelList<Member> getMemberApiModelList() {
        return memberApiModelList;
    }
}
