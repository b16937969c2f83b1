/*
 * Maps a banner entry with an id, a target site URL and an image URL from a JSON object string.
 * The SerializedName annotations name the same keys that parseJson reads by hand, so Gson
 * reflection on the public fields and the manual parse give the same values.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class Banner extends ApiModel {

    @SerializedName("Id")
    public int id;

    @SerializedName("SiteUrl")
    public String siteUrl;

    @SerializedName("ImgUrl")
    public String imgUrl;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("Id")) {
                if (!StringUtils.isEmptyOrNull(jsonObject.get("Id").toString())) {
                    // Id is fetched from the object twice. A numeric string such as "7" is
                    // converted to 7; non-numeric text throws NumberFormatException before the
                    // URLs are read.
                    id = jsonObject.get("Id").getAsInt();
                }
            }

            if (jsonObject.has("SiteUrl")) {
                JsonElement jsonElement = jsonObject.get("SiteUrl");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    siteUrl = jsonElement.getAsString();
                }
            }

            if (jsonObject.has("ImgUrl")) {
                JsonElement jsonElement = jsonObject.get("ImgUrl");
                if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                    imgUrl = jsonElement.getAsString();
                }
            }
        }
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * imgUrl has no setter, unlike id and siteUrl, but the field is public and can still be
     * assigned directly.
     */
    public String getImgUrl() {
        return imgUrl;
    }
}
