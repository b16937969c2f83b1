/*
 * Fills an activity record from a JSON object string: the id and status as ints, descriptive text
 * as strings, and a nested UserInfo parsed by its own parseJson. Every key is optional and is
 * checked with has before it is read. A partial response fills only the fields it names, and the
 * rest keep their defaults or earlier values. Setters let callers overwrite the id, title, time,
 * province and member count after parsing.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class ActiveInfo extends ApiModel {

    private int id; // 活动ID
    private String activityTitle; // 活动标题
    private String activityTime; // 活动时间
    private String provinceName; // 省份名称
    private String memberCount; // 报名人数
    private String coverImage; //封面照片
    private String address; //活动详细地址
    private String summary;
    private String activityContent;
    private UserInfo userInfo;
    /**
     * Holds a raw status code from ActivityStatus; nothing here gives its values a meaning, and it
     * stays 0 when the key is absent.
     */
    private int activityStatus;
    private String shareSummary;

    @Override
    public void parseJson(String json) throws JSONException {
        // A string that JsonUtils does not accept as a JSON object is skipped entirely, leaving
        // every field unchanged without throwing.
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);

            if (jsonObject.has("Id")) {
                JsonElement jsonElement = jsonObject.get("Id");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    // getAsInt takes a number or a numeric string, so "Id": 42 and "Id": "42" both
                    // give 42. A non-numeric string such as "abc" throws NumberFormatException out
                    // of parseJson.
                    id = jsonElement.getAsInt();
                }
            }

            if (jsonObject.has("ActivityTitle")) {
                JsonElement jsonElement = jsonObject.get("ActivityTitle");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    activityTitle = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("ActivityTime")) {
                JsonElement jsonElement = jsonObject.get("ActivityTime");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    activityTime = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("ProvinceName")) {
                JsonElement jsonElement = jsonObject.get("ProvinceName");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    provinceName = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("MemberCount")) {
                JsonElement jsonElement = jsonObject.get("MemberCount");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    // MemberCount is kept as text, so a numeric 30 in the JSON becomes "30" and
                    // callers must parse it themselves before doing arithmetic.
                    memberCount = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("CoverImage")) {
                JsonElement jsonElement = jsonObject.get("CoverImage");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    coverImage = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("Address")) {
                JsonElement jsonElement = jsonObject.get("Address");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    address = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("ActivityContent")) {
                JsonElement jsonElement = jsonObject.get("ActivityContent");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    activityContent = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("Summary")) {
                JsonElement jsonElement = jsonObject.get("Summary");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    summary = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("ActivityStatus")) {
                JsonElement jsonElement = jsonObject.get("ActivityStatus");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    // Same conversion as Id: a numeric string is accepted. Any other text throws
                    // NumberFormatException and stops parsing of the keys after it, including
                    // ShareSummary and UserInfo.
                    activityStatus = jsonElement.getAsInt();
                }
            }

            if (jsonObject.has("ShareSummary")) {
                JsonElement jsonElement = jsonObject.get("ShareSummary");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    shareSummary = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("UserInfo")) {
                userInfo = new UserInfo();
                // The nested object is turned back into JSON text and parsed by a fresh UserInfo,
                // which replaces any UserInfo from an earlier parse. Without the key the field
                // keeps its old value or null.
                userInfo.parseJson(jsonObject.get("UserInfo").toString());
            }
        }
    }

    public String getShareSummary() {
        return shareSummary;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public String getSummary() {
        return summary;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public String getAddress() {
        return address;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }
}
