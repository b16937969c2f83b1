/*
 * Reads a recommendation response into two lists created at construction: link entries become
 * banners and index entries become cards. Each CardInfo reads a numeric type and up to four nested
 * objects (trip note, theme, activity, user), building each one only when its key holds a JSON
 * object. Nested fields stay null when their key is missing or holds something else, so callers
 * reading a card must expect nulls.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class Recommend extends ApiModel{

    /**
     * Both lists are built once and reused; parseJson never replaces them, so neither getter
     * returns null.
     */
    private ApiModelList<CardInfo> cardInfoApiModelList = new ApiModelList<>(new CardInfo());
    private ApiModelList<Banner> bannerApiModelList = new ApiModelList<>(new Banner());

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("LinkList")) {
                // LinkList is read into Banner entries here, while Search reads the same key name
                // into HotLabel entries.
                bannerApiModelList.parseJson(jsonObject.get("LinkList").toString());
            }
            if (jsonObject.has("IndexInfoList")) {
                cardInfoApiModelList.parseJson(jsonObject.get("IndexInfoList").toString());
            }
        }
    }

    public ApiModelList<CardInfo> getCardInfoApiModelList() {
        return cardInfoApiModelList;
    }

    public ApiModelList<Banner> getBannerApiModelList() {
        return bannerApiModelList;
    }

    public static class CardInfo extends ApiModel {
        /***************************************************种类**************************************/

        private int infoType;

        /**
         * Null until a parse finds a TripNoteInfo object; the nested fields are built fresh on
         * each such parse rather than refilled.
         */
        private TripNoteInfo tripNoteInfo;

        private SubjectInfo thematicInfo;

        private ActiveInfo activityInfo;

        private UserInfo userInfo;


        @Override
        public void parseJson(String json) throws JSONException {
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);
                if (jsonObject.has("InfoType")) {
                    JsonElement element = jsonObject.get("InfoType");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        // getAsInt accepts "InfoType": 3 and "InfoType": "3" alike.
                        infoType = element.getAsInt();
                    }
                }
                // Unlike the scalar check above, nested keys are accepted only when the value is a
                // JSON object; a null, string or array value is skipped and the field keeps its
                // previous value.
                if (jsonObject.has("ThematicInfo") && jsonObject.get("ThematicInfo").isJsonObject()) {
                    thematicInfo = new SubjectInfo();
                    // The object is serialized back to text because the nested model's parseJson
                    // takes a String.
                    thematicInfo.parseJson(jsonObject.get("ThematicInfo").toString());
                }
                if (jsonObject.has("TripNoteInfo") && jsonObject.get("TripNoteInfo").isJsonObject()) {
                    tripNoteInfo = new TripNoteInfo();
                    tripNoteInfo.parseJson(jsonObject.get("TripNoteInfo").toString());
                }
                if (jsonObject.has("ActivityInfo") && jsonObject.get("ActivityInfo").isJsonObject()) {
                    activityInfo = new ActiveInfo();
                    activityInfo.parseJson(jsonObject.get("ActivityInfo").toString());
                }
                if (jsonObject.has("UserInfo") && jsonObject.get("UserInfo").isJsonObject()) {
                    userInfo = new UserInfo();
                    userInfo.parseJson(jsonObject.get("UserInfo").toString());
                }
            }
        }

        public int getInfoType() {
            return infoType;
        }

        /**
         * Setters let callers assemble or alter a card without a JSON source.
         */
        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public SubjectInfo getThematicInfo() {
            return thematicInfo;
        }

        public void setThematicInfo(SubjectInfo thematicInfo) {
            this.thematicInfo = thematicInfo;
        }

        public TripNoteInfo getTripNoteInfo() {
            return tripNoteInfo;
        }

        public void setTripNoteInfo(TripNoteInfo tripNoteInfo) {
            this.tripNoteInfo = tripNoteInfo;
        }

        public ActiveInfo getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(ActiveInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

    }
}
