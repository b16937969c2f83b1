/*
 * Parses a comment list response: the CommentList array is handed to an ApiModelList of Comment
 * entries. Each entry reads its own id, text, author fields and creation time. The author details
 * arrive flat on each comment as UserId, HeadPic and NickName, not as a nested user model. Every
 * key is optional, and absent or filtered keys leave id at 0 and the strings at null.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class CommentList extends ApiModel {

    /**
     * Null when the response lacks CommentList, so callers must check for null before iterating.
     */
    private ApiModelList<Comment> commentApiModelList;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("CommentList")) {
                commentApiModelList = new ApiModelList<Comment>(new Comment());
                commentApiModelList.parseJson(jsonObject.get("CommentList").toString());
            }
        }
    }

    public static class Comment extends ApiModel {

        private int id;
        private String content;
        private String userId;
        private String headPic;
        private String nickName;
        private String createTime;

        @Override
        public void parseJson(String json) throws JSONException {
            // Comments are parsed one object at a time; text that is not a JSON object leaves this
            // Comment with its default values.
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);
                if (jsonObject.has("Id")) {
                    JsonElement jsonElement = jsonObject.get("Id");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        // "Id": "15" and "Id": 15 both give 15 through getAsInt. Non-numeric text
                        // throws NumberFormatException and leaves the remaining fields unread.
                        id = jsonElement.getAsInt();
                    }
                }

                if (jsonObject.has("Content")) {
                    JsonElement jsonElement = jsonObject.get("Content");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        content = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("UserId")) {
                    JsonElement jsonElement = jsonObject.get("UserId");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        // UserId is stored as a string even when the JSON holds a number, so 1024
                        // becomes "1024"; compare it as text, not against an int id.
                        userId = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("HeadPic")) {
                    JsonElement jsonElement = jsonObject.get("HeadPic");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        headPic = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("NickName")) {
                    JsonElement jsonElement = jsonObject.get("NickName");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        nickName = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("CreateTime")) {
                    JsonElement jsonElement = jsonObject.get("CreateTime");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        // CreateTime is kept as the raw text from the response; no date parsing or
                        // time-zone conversion happens here.
                        createTime = jsonElement.getAsString();
                    }
                }
            }
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getUserId() {
            return userId;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getNickName() {
            return nickName;
        }
    }

    public ApiModelList<Comment> getCommentApiModelList() {
        return commentApiModelList;
    }
}
