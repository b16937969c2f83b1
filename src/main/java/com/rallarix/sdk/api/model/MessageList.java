/*
 * Turns a JSON response into a list of chat messages. parseJson writes the MessageList value back
 * to text and hands it to a new ApiModelList built around an empty MessageInfo. Each MessageInfo
 * reads its id, text, time, a sent-by-me flag and the user details. The user details may arrive
 * under SendInfo, UserInfo or both, and all of them are parsed into one UserInfo object. Setters
 * let callers build or edit a message locally.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class MessageList extends ApiModel {

    /**
     * Null until a response containing MessageList is parsed; each such parse replaces it.
     */
    private ApiModelList<MessageInfo> messageInfoApiModelList;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("MessageList")) {
                messageInfoApiModelList = new ApiModelList<>(new MessageInfo());
                messageInfoApiModelList.parseJson(jsonObject.get("MessageList").toString());
            }
        }
    }

    public ApiModelList<MessageInfo> getMessageInfoApiModelList() {
        return messageInfoApiModelList;
    }

    public static class MessageInfo extends ApiModel {

        private int id;

        private String createTime;

        private String content;

        /**
         * Filled from the IsSend key, not a key of its own name.
         */
        private boolean isMeSend;

        /**
         * Starts as an empty object that parseJson fills in place; setUserInfo replaces the
         * instance that later parses write into.
         */
        private UserInfo userInfo = new UserInfo();


        @Override
        public void parseJson(String json) throws JSONException {
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);
                if (jsonObject.has("Id")) {
                    JsonElement element = jsonObject.get("Id");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        id = element.getAsInt();
                    }
                }

                if (jsonObject.has("IsSend")) {
                    JsonElement element = jsonObject.get("IsSend");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        // Gson's getAsBoolean reads a JSON boolean directly and a string or number
                        // through Boolean.parseBoolean, so "true" gives true but 1 or "yes" gives
                        // false.
                        isMeSend = element.getAsBoolean();
                    }
                }

                if (jsonObject.has("Content")) {
                    JsonElement element = jsonObject.get("Content");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        // Content is stored as the raw string; no trimming or length limit is
                        // applied here.
                        content = element.getAsString();
                    }
                }

                if (jsonObject.has("CreateTime")) {
                    JsonElement element = jsonObject.get("CreateTime");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        createTime = element.getAsString();
                    }
                }
                // SendInfo is read before UserInfo and both go into the same object, so when both
                // are present the UserInfo call runs last on an object that SendInfo has already
                // filled.
                if(jsonObject.has("SendInfo")){
                    JsonElement element = jsonObject.get("SendInfo");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        userInfo.parseJson(element.toString());
                    }
                }
                if(jsonObject.has("UserInfo")){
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

        public String getCreateTime() {
            return createTime;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public boolean getIsMeSend() {
            return isMeSend;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setIsMeSend(boolean isMeSend) {
            this.isMeSend = isMeSend;
        }
    }


}
