/*
 * Holds one user's profile as parsed from a JSON object string. parseJson checks each known key in
 * turn and copies its value into the matching field only when the key is present and its JSON text
 * is not empty. Keys that are absent leave the field as it was, so a fresh object keeps the
 * defaults 0, false or null, and a reused object keeps its earlier values. The getters expose
 * every field. Setters cover only the id, nickname, signature, head picture and follow flag, which
 * lets UserSession build a partial profile from stored preferences.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class UserInfo extends ApiModel {
    private int userId;//用户Id
    private String nickName;//昵称
    private String signature;//个性签名
    private String headPic;//头像
    /**
     * True when the current user follows this user; it is set from the "IsAtt" key or through
     * setAtt.
     */
    private boolean isAtt;//是否关注该用户
    private boolean hasNewMessage;//是否有新消息
    private String backgroundPic;//背景图片
    private String summary;//简介
    private String address;//地址
    private int attUserNumber;//关注用户的数量
    private int fansNumber;//粉丝数量
    private int friendNumber;//朋友数量
    /**
     * Compared against UserSession.USER_TYPE_NORMAL (1) and USER_TYPE_MASTER (2); it stays 0 when
     * the key is missing.
     */
    private int userType;//用户类型
    /**
     * The same 1 and 2 values are what UserSession stores under "user_gender" and turns into text.
     */
    private int sex;//性别（1:男；2:女）

    /**
     * Input that is not a JSON object changes no field and throws nothing. A key whose value has
     * the wrong type, such as "Id":"abc", makes Gson's getAsInt throw partway through, which
     * leaves the fields read before it already assigned.
     */
    @Override
    public void parseJson(String source) throws JSONException {

        if (JsonUtils.isJsonObject(source)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(source);
            if (jsonObject.has("Id")) {
                JsonElement value = jsonObject.get("Id");
                // The emptiness test runs on the element's serialized JSON text, not on the
                // converted value.
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    userId = value.getAsInt();
                }
            }
            if (jsonObject.has("NickName")) {
                JsonElement value = jsonObject.get("NickName");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    nickName = value.getAsString();
                }
            }
            if (jsonObject.has("Signature")) {
                JsonElement value = jsonObject.get("Signature");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    signature = value.getAsString();
                }
            }
            if (jsonObject.has("HeadPic")) {
                JsonElement value = jsonObject.get("HeadPic");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    headPic = value.getAsString();
                }
            }
            if (jsonObject.has("IsAtt")) {
                JsonElement value = jsonObject.get("IsAtt");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    isAtt = value.getAsBoolean();
                }
            }
            if (jsonObject.has("HasNewMessage")) {
                JsonElement value = jsonObject.get("HasNewMessage");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    hasNewMessage = value.getAsBoolean();
                }
            }
            if (jsonObject.has("BackgroundPic")) {
                JsonElement value = jsonObject.get("BackgroundPic");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    backgroundPic = value.getAsString();
                }
            }
            if (jsonObject.has("Summary")) {
                JsonElement value = jsonObject.get("Summary");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    summary = value.getAsString();
                }
            }
            if (jsonObject.has("Address")) {
                JsonElement value = jsonObject.get("Address");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    address = value.getAsString();
                }
            }
            if (jsonObject.has("AttUserNumber")) {
                JsonElement value = jsonObject.get("AttUserNumber");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    attUserNumber = value.getAsInt();
                }
            }
            if (jsonObject.has("FansNumber")) {
                JsonElement value = jsonObject.get("FansNumber");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    fansNumber = value.getAsInt();
                }
            }
            // friendNumber is read from the key "FrendNumber", spelled as shown, so a payload must
            // use that exact key.
            if (jsonObject.has("FrendNumber")) {
                JsonElement value = jsonObject.get("FrendNumber");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    friendNumber = value.getAsInt();
                }
            }
            if (jsonObject.has("UserType")) {
                JsonElement value = jsonObject.get("UserType");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    userType = value.getAsInt();
                }
            }
            // For example, "Sex":2 sets sex to 2, which UserSession later shows as 女.
            if (jsonObject.has("Sex")) {
                JsonElement value = jsonObject.get("Sex");
                if (!StringUtils.isEmptyOrNull(value.toString())) {
                    sex = value.getAsInt();
                }
            }
        }
    }

    public int getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }

    public String getSummary() {
        return summary;
    }

    public String getBackgroundPic() {
        return backgroundPic;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public boolean isAtt() {
        return isAtt;
    }

    public void setAtt(boolean att) {
        isAtt = att;
    }

    public int getAttUserNumber() {
        return attUserNumber;
    }

    public int getFansNumber() {
        return fansNumber;
    }

    public int getFriendNumber() {
        return friendNumber;
    }

    public int getUserType() {
        return userType;
    }

}
