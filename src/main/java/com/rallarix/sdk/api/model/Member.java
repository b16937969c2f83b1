/*
 * Holds one member's id, nickname and avatar, read from a JSON object by parseJson; nickname and
 * avatar can be changed afterwards through setters, while the id only comes from JSON.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class Member extends ApiModel {

    private int id;

    private String nickName;

    private String headPic;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            // Every key is optional and case-sensitive; an absent key keeps the field's current
            // value, so on a fresh Member a missing "Id" leaves id at 0.
            if (jsonObject.has("Id")) {
                JsonElement element = jsonObject.get("Id");
                if (!StringUtils.isEmptyOrNull(element.toString())) {
                    // Gson's getAsInt truncates a fractional number, so "Id": 7.9 gives 7.
                    id = element.getAsInt();
                }
            }

            if (jsonObject.has("NickName")) {
                JsonElement element = jsonObject.get("NickName");
                if (!StringUtils.isEmptyOrNull(element.toString())) {
                    nickName = element.getAsString();
                }
            }

            if (jsonObject.has("HeadPic")) {
                JsonElement element = jsonObject.get("HeadPic");
                if (!StringUtils.isEmptyOrNull(element.toString())) {
                    headPic = element.getAsString();
                }
            }
        }
    }

    /*******************************业务数据***************************/
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }
}
