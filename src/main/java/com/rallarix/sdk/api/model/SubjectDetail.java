/*
 * Turns the JSON of a subject's detail into a model that holds its info, its author, its content
 * list, its favorite list and its favorite, share and comment counts. parseJson reads the
 * top-level object key by key, gives each nested object or list its own re-serialized JSON text to
 * parse, and reads the counts and the IsFavorite flag directly. ThematicContent is the element
 * type of the content list, and it reads its own fields in the same way. Once parsing is done,
 * callers read the results through the getters.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

//查看专题详情
public class SubjectDetail extends ApiModel {
    /**
     * The nested models and both lists stay null until parseJson meets their key, so their getters
     * return null for a response without that key.
     */
    private SubjectInfo thematicInfo;
    private UserInfo userInfo;
    private ApiModelList<ThematicContent> thematicContentApiModelList;
    private boolean isFavorite;
    private ApiModelList<Member> memberApiModelList;
    /**
     * Each count stays 0 when its key is absent or its value is skipped; getAsInt turns "12" into
     * 12, truncates 12.7 to 12, and throws NumberFormatException for "abc".
     */
    private int favoriteNumber;
    private int shareNumber;
    private int commentNumber;

    @Override
    public void parseJson(String json) throws JSONException {
        // Input that fails this check leaves every field as it was, without an exception; fields
        // are never reset, so an instance parsed twice keeps earlier values for keys missing from
        // the later JSON.
        if (JsonUtils.isJsonObject(json)) {
            JsonObject obj = JsonUtils.parseJsonObject(json);

            if (obj.has("ThematicContentList")) {
                // A new list is built each time the key is present, so a second parse replaces the
                // earlier list instead of adding to it.
                thematicContentApiModelList = new ApiModelList<>(new ThematicContent());
                // toString re-serializes just this subtree, so the list parses its own JSON array
                // text.
                thematicContentApiModelList.parseJson(obj.get("ThematicContentList").toString());
            }

            if (obj.has("FavoriteList")) {
                memberApiModelList = new ApiModelList<>(new Member());
                memberApiModelList.parseJson(obj.get("FavoriteList").toString());
            }

            if (obj.has("ThematicInfo")) {
                thematicInfo = new SubjectInfo();
                thematicInfo.parseJson(obj.get("ThematicInfo").toString());
            }

            if (obj.has("UserInfo")) {
                userInfo = new UserInfo();
                userInfo.parseJson(obj.get("UserInfo").toString());
            }

            // The counts are read after the lists and nested models, so a count that fails
            // getAsInt ends the method with those already filled and ShareNumber, CommentNumber
            // and IsFavorite left unchanged.
            if (obj.has("FavoriteNumber")) {
                JsonElement favoriteNumberElement = obj.get("FavoriteNumber");
                if (!StringUtils.isEmptyOrNull(favoriteNumberElement.toString())) {
                    favoriteNumber = favoriteNumberElement.getAsInt();
                }
            }
            if (obj.has("ShareNumber")) {
                JsonElement shareNumberElement = obj.get("ShareNumber");
                if (!StringUtils.isEmptyOrNull(shareNumberElement.toString())) {
                    shareNumber = shareNumberElement.getAsInt();
                }
            }
            if (obj.has("CommentNumber")) {
                JsonElement commentNumberElement = obj.get("CommentNumber");
                if (!StringUtils.isEmptyOrNull(commentNumberElement.toString())) {
                    commentNumber = commentNumberElement.getAsInt();
                }
            }

            // getAsBoolean gives true for a JSON true or a string such as "true" or "TRUE"; for 1
            // or "yes" it falls back to Boolean.parseBoolean and gives false.
            if (obj.has("IsFavorite")) {
                JsonElement isFavoriteElement = obj.get("IsFavorite");
                if (!StringUtils.isEmptyOrNull(isFavoriteElement.toString())) {
                    isFavorite = isFavoriteElement.getAsBoolean();
                }
            }
        }
    }


    public boolean isFavorite() {
        return isFavorite;
    }

    public ApiModelList<ThematicContent> getThematicContentApiModelList() {
        return thematicContentApiModelList;
    }

    public ApiModelList<Member> getMemberApiModelList() {
        return memberApiModelList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public SubjectInfo getThematicInfo() {
        return thematicInfo;
    }

    public int getFavoriteNumber() {
        return favoriteNumber;
    }

    public int getShareNumber() {
        return shareNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    /**
     * One entry of the list read from ThematicContentList; an empty instance of it is passed when
     * that list is built.
     */
    public static class ThematicContent extends ApiModel {
        private int id;
        private String contentTitle;
        private String content;
        private String contentLinkTitle;
        private String contentLinkUrl;
        private String contentPic;
        private String contentVieoLink;

        @Override
        public void parseJson(String json) throws JSONException {
            if (JsonUtils.isJsonObject(json)) {
                JsonObject obj = JsonUtils.parseJsonObject(json);
                // Id is the only numeric field, so it is the only one here that can throw
                // NumberFormatException; every other field uses getAsString, which turns a number
                // such as 5 into "5".
                if (obj.has("Id")) {
                    JsonElement idElement = obj.get("Id");
                    if (!StringUtils.isEmptyOrNull(idElement.toString())) {
                        id = idElement.getAsInt();
                    }
                }
                if (obj.has("ContentTitle")) {
                    JsonElement contentTitleElement = obj.get("ContentTitle");
                    if (!StringUtils.isEmptyOrNull(contentTitleElement.toString())) {
                        contentTitle = contentTitleElement.getAsString();
                    }
                }
                if (obj.has("Content")) {
                    JsonElement contentElement = obj.get("Content");
                    if (!StringUtils.isEmptyOrNull(contentElement.toString())) {
                        content = contentElement.getAsString();
                    }
                }
                if (obj.has("ContentLinkTitle")) {
                    JsonElement contentLinkTitleElement = obj.get("ContentLinkTitle");
                    if (!StringUtils.isEmptyOrNull(contentLinkTitleElement.toString())) {
                        contentLinkTitle = contentLinkTitleElement.getAsString();
                    }
                }
                if (obj.has("ContentLinkUrl")) {
                    JsonElement contentLinkUrlElement = obj.get("ContentLinkUrl");
                    if (!StringUtils.isEmptyOrNull(contentLinkUrlElement.toString())) {
                        contentLinkUrl = contentLinkUrlElement.getAsString();
                    }
                }
                if (obj.has("ContentPic")) {
                    JsonElement contentPicElement = obj.get("ContentPic");
                    if (!StringUtils.isEmptyOrNull(contentPicElement.toString())) {
                        contentPic = contentPicElement.getAsString();
                    }
                }
                // The key is matched exactly as spelled, with the same case, so a response that
                // uses another spelling leaves contentVieoLink null.
                if (obj.has("ContentVieoLink")) {
                    JsonElement videoLinkElement = obj.get("ContentVieoLink");
                    if (!StringUtils.isEmptyOrNull(videoLinkElement.toString())) {
                        contentVieoLink = videoLinkElement.getAsString();
                    }
                }
            }
        }

        public int getId() {
            return id;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public String getContent() {
            return content;
        }

        public String getContentLinkTitle() {
            return contentLinkTitle;
        }

        public String getContentLinkUrl() {
            return contentLinkUrl;
        }

        public String getContentPic() {
            return contentPic;
        }

        public String getContentVieoLink() {
            return contentVieoLink;
        }
    }
}
