/*
 * Reads the list of teachers under the UserList key of a JSON object into a list of Teacher
 * models. TeacherList only finds the array and hands its JSON text to an ApiModelList built with
 * an empty Teacher. Teacher then reads one user's id, type, nickname, pictures, counts, signature
 * and the IsAtt flag. Only the flag can be changed afterwards, through setAtt.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

//查询老师列表
public class TeacherList extends ApiModel {
    /**
     * Stays null until a response with UserList is parsed, so callers must check for null before
     * using the getter's result.
     */
    private ApiModelList<Teacher> teacherApiModelList;

    @Override
    public void parseJson(String json) throws JSONException {
        // Input that fails this check leaves the earlier list, or null, in place.
        if (JsonUtils.isJsonObject(json)) {

            JsonObject obj = JsonUtils.parseJsonObject(json);

            if (obj.has("UserList")) {
                // Each parse that finds UserList builds a new list, so results from an earlier
                // parse are replaced, not merged.
                teacherApiModelList = new ApiModelList<>(new Teacher());
                teacherApiModelList.parseJson(obj.get("UserList").toString());
            }

        }
    }


    public ApiModelList<Teacher> getTeacherApiModelList() {
        return teacherApiModelList;
    }

    /**
     * One entry of UserList. Its fields keep the values they had before whenever a key is missing
     * or its value is skipped.
     */
    public static class Teacher extends ApiModel {
        private int id;
        private int userType;
        private String nickName;
        private String headPic;
        private String backgroundPic;
        /**
         * These counts are kept as strings: a JSON 3 becomes "3". They are never parsed here, so
         * they cannot throw, but callers must convert them before doing arithmetic.
         */
        private String tripNoteNumber;
        private String fansNumber;
        private String signature;
        private String thematicNumber;
        private boolean isAtt;

        @Override
        public void parseJson(String json) throws JSONException {

            if (JsonUtils.isJsonObject(json)) {

                JsonObject obj = JsonUtils.parseJsonObject(json);

                // Id and UserType are the only int fields; a non-numeric value throws
                // NumberFormatException and leaves every key after it unread.
                if (obj.has("Id")) {
                    JsonElement idElement = obj.get("Id");
                    if (!StringUtils.isEmptyOrNull(idElement.toString())) {
                        id = idElement.getAsInt();
                    }
                }
                if (obj.has("UserType")) {
                    JsonElement userTypeElement = obj.get("UserType");
                    if (!StringUtils.isEmptyOrNull(userTypeElement.toString())) {
                        userType = userTypeElement.getAsInt();
                    }
                }
                if (obj.has("NickName")) {
                    JsonElement nickNameElement = obj.get("NickName");
                    if (!StringUtils.isEmptyOrNull(nickNameElement.toString())) {
                        nickName = nickNameElement.getAsString();
                    }
                }
                if (obj.has("HeadPic")) {
                    JsonElement headPicElement = obj.get("HeadPic");
                    if (!StringUtils.isEmptyOrNull(headPicElement.toString())) {
                        headPic = headPicElement.getAsString();
                    }
                }

                if (obj.has("BackgroundPic")) {
                    JsonElement backgroundPicElement = obj.get("BackgroundPic");
                    if (!StringUtils.isEmptyOrNull(backgroundPicElement.toString())) {
                        backgroundPic = backgroundPicElement.getAsString();
                    }
                }
                if (obj.has("TripNoteNumber")) {
                    JsonElement tripNoteNumberElement = obj.get("TripNoteNumber");
                    if (!StringUtils.isEmptyOrNull(tripNoteNumberElement.toString())) {
                        tripNoteNumber = tripNoteNumberElement.getAsString();
                    }
                }
                if (obj.has("FansNumber")) {
                    JsonElement fansNumberElement = obj.get("FansNumber");
                    if (!StringUtils.isEmptyOrNull(fansNumberElement.toString())) {
                        fansNumber = fansNumberElement.getAsString();
                    }
                }
                if (obj.has("ThematicNumber")) {
                    JsonElement thematicNumberElement = obj.get("ThematicNumber");
                    if (!StringUtils.isEmptyOrNull(thematicNumberElement.toString())) {
                        thematicNumber = thematicNumberElement.getAsString();
                    }
                }
                if (obj.has("Signature")) {
                    JsonElement signatureElement = obj.get("Signature");
                    if (!StringUtils.isEmptyOrNull(signatureElement.toString())) {
                        signature = signatureElement.getAsString();
                    }
                }
                // Comes last, so an exception in any earlier field leaves isAtt false;
                // getAsBoolean gives false for values such as 1 or "yes" and true only for true or
                // a string equal to "true" in any case.
                if (obj.has("IsAtt")) {
                    JsonElement isAttElement = obj.get("IsAtt");
                    if (!StringUtils.isEmptyOrNull(isAttElement.toString())) {
                        isAtt = isAttElement.getAsBoolean();
                    }
                }
            }
        }

        public int getId() {
            return id;
        }

        public int getUserType() {
            return userType;
        }

        public boolean isAtt() {
            return isAtt;
        }

        /**
         * The only setter in Teacher; it changes the flag just on this instance, and a later
         * parseJson that finds IsAtt overwrites it.
         */
        public void setAtt(boolean att) {
            isAtt = att;
        }

        public String getSignature() {
            return signature;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getBackgroundPic() {
            return backgroundPic;
        }

        public String getTripNoteNumber() {
            return tripNoteNumber;
        }

        public String getFansNumber() {
            return fansNumber;
        }

        public String getThematicNumber() {
            return thematicNumber;
        }
    }


}
