/*
 * Parses a city list response into an ApiModelList of City entries, each built from its own JSON
 * object by City.parseJson. The outer object needs only a CityList key. Without it
 * getCityApiModelList returns null, and a later parse with the key replaces the earlier list.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class CityList extends ApiModel {

    private ApiModelList<City> cityApiModelList;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("CityList")) {
                cityApiModelList = new ApiModelList<City>(new City());
                cityApiModelList.parseJson(jsonObject.get("CityList").toString());
            }
        }
    }

    public static class City extends ApiModel {

        private int id;
        private int provinceId;
        private String cityName;
        /**
         * Never read from JSON. It stays null until setSortLetters is called, so any code that
         * sorts or groups cities by it must set it after parsing.
         */
        private String sortLetters;

        @Override
        public void parseJson(String json) throws JSONException {
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);

                if (jsonObject.has("Id")) {
                    JsonElement jsonElement = jsonObject.get("Id");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        // Accepts a number or a numeric string, so "Id": "3" gives 3. Other text
                        // throws NumberFormatException and skips the remaining keys.
                        id = jsonElement.getAsInt();
                    }
                }

                // The key is matched exactly as spelled here, so a response field spelled any
                // other way leaves provinceId at 0.
                if (jsonObject.has("ProvincceId")) {
                    JsonElement jsonElement = jsonObject.get("ProvincceId");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        provinceId = jsonElement.getAsInt();
                    }
                }

                if (jsonObject.has("CityName")) {
                    JsonElement jsonElement = jsonObject.get("CityName");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        cityName = jsonElement.getAsString();
                    }
                }
            }
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        public int getId() {
            return id;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }

    public ApiModelList<City> getCityApiModelList() {
        return cityApiModelList;
    }
}
