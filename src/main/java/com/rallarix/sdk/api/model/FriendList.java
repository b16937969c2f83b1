/*
 * Turns a JSON response into a list of friends. parseJson takes the UserList array, writes it back
 * to text and gives it to a new ApiModelList built around an empty Friend. Each Friend then reads
 * its own identity and profile fields. The sort letters are never read from JSON; callers set them
 * afterwards through setSortLetters. The list getter returns null until a response with UserList
 * has been parsed.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class FriendList extends ApiModel{

    /**
     * Replaced by a new list on every parse that finds UserList, so the old list is no longer held
     * by this object rather than merged with the new entries.
     */
    private ApiModelList<Friend> friendApiModelList;

    @Override
    public void parseJson(String json) throws JSONException {
        // When isJsonObject rejects the input, nothing is assigned and the list keeps its
        // previous value.
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("UserList")) {
                friendApiModelList = new ApiModelList<>(new Friend());
                // The array is written back to text since ApiModelList.parseJson takes a String.
                friendApiModelList.parseJson(jsonObject.get("UserList").toString());
            }
        }
    }


    public ApiModelList<Friend> getFriendApiModelList() {
        return friendApiModelList;
    }

    public static class Friend extends ApiModel {

        private int id;

        private int userType;

        private String userGuid;

        /**
         *  头像地址
         */
        private String headPic;

        /**
         *  签名
         */
        private String signature;

        /**
         *  昵称
         */
        private String nickName;

        /**
         * Not filled by parseJson; it keeps whatever setSortLetters last stored, or null.
         */
        private String sortLetters;

        /*************************数据处理**************/

        @Override
        public void parseJson(String json) throws JSONException {
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);
                // Each key is optional: a missing key leaves the field at its current value, which
                // is 0 or null on a fresh Friend.
                if (jsonObject.has("Id")) {
                    JsonElement element = jsonObject.get("Id");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        id = element.getAsInt();
                    }
                }

                if (jsonObject.has("UserType")) {
                    JsonElement element = jsonObject.get("UserType");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        // getAsInt also parses a numeric string, so "UserType": "2" gives 2; a
                        // non-numeric string makes Gson throw NumberFormatException out of
                        // parseJson.
                        userType = element.getAsInt();
                    }
                }

                if (jsonObject.has("UserGuid")) {
                    JsonElement element = jsonObject.get("UserGuid");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        // getAsString returns the text without quotes, and a JSON number such as
                        // 1001 comes back as "1001".
                        userGuid = element.getAsString();
                    }
                }

                if (jsonObject.has("Signature")) {
                    JsonElement element = jsonObject.get("Signature");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        signature = element.getAsString();
                    }
                }

                if (jsonObject.has("HeadPic")) {
                    JsonElement element = jsonObject.get("HeadPic");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        // Stored as given; no format check is made here.
                        headPic = element.getAsString();
                    }
                }

                if (jsonObject.has("NickName")) {
                    JsonElement element = jsonObject.get("NickName");
                    if (!StringUtils.isEmptyOrNull(element.toString())) {
                        nickName = element.getAsString();
                    }
                }
            }
        }

        /*****************************业务数据***************************/
        public int getId() {
            return id;
        }

        public int getUserType() {
            return userType;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserGuid() {
            return userGuid;
        }

        public String getSignature() {
            return signature;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        /**
         * The only way this field gets a value.
         */
        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }
    }

}
