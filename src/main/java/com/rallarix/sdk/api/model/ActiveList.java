/*
 * Parses an activity listing response into two lists, one of activities and one of cities. The
 * outer parseJson looks for the ActivityList and CityList arrays and hands each one, as JSON text,
 * to an ApiModelList built with an empty instance of the matching nested class. ActivityInfo and
 * City read their own keys with the same present-and-non-empty check, so missing keys leave fields
 * at 0 or null. A response may carry one list, both or neither, and a missing one makes its getter
 * return null.
 */
package com.rallarix.sdk.api.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiModelList;
import com.rallarix.common.utils.JsonUtils;
import com.rallarix.common.utils.StringUtils;

import org.json.JSONException;

public class ActiveList extends ApiModel {

    /**
     * Null until a response containing ActivityList is parsed; a later parse without that key
     * keeps the previous list.
     */
    private ApiModelList<ActivityInfo> activityInfoApiModelList;
    private ApiModelList<City> cityApiModelList;

    @Override
    public void parseJson(String json) throws JSONException {
        if (JsonUtils.isJsonObject(json)) {
            JsonObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject.has("ActivityList")) {
                // A new list is created on every parse that contains the key, so a list from an
                // earlier call is replaced, not merged.
                activityInfoApiModelList = new ApiModelList<ActivityInfo>(new ActivityInfo());
                activityInfoApiModelList.parseJson(jsonObject.get("ActivityList").toString());
            }

            if (jsonObject.has("CityList")) {
                cityApiModelList = new ApiModelList<City>(new City());
                cityApiModelList.parseJson(jsonObject.get("CityList").toString());
            }
        }
    }

    /**
     * Short form of an activity as it appears in list responses. Unlike ActiveInfo, it carries
     * price, country, city and tags but no nested user or status.
     */
    public static class ActivityInfo extends ApiModel {

        private int id;
        /**
         * Whole-number price read with getAsInt, so a fractional JSON number such as 19.9 is
         * truncated to 19.
         */
        private int price;
        private String activityTitle;
        private String coverImage;
        private String activityContent;
        private String activityTime;
        private String summary;
        private String countryName;
        private String provinceName;
        private String cityName;
        private String address;
        private String memberCount;
        /**
         * Tags are stored as one string exactly as received; nothing here splits them into
         * separate tags.
         */
        private String tags;

        @Override
        public void parseJson(String json) throws JSONException {
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);

                if (jsonObject.has("Id")) {
                    JsonElement jsonElement = jsonObject.get("Id");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        id = jsonElement.getAsInt();
                    }
                }

                if (jsonObject.has("Price")) {
                    JsonElement jsonElement = jsonObject.get("Price");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        // Same numeric rule as Id: "25" and 25 both give 25. Non-numeric text
                        // throws NumberFormatException and the remaining keys are not read.
                        price = jsonElement.getAsInt();
                    }
                }

                if (jsonObject.has("ActivityTitle")) {
                    JsonElement jsonElement = jsonObject.get("ActivityTitle");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        activityTitle = jsonElement.getAsString();
                    }
                }

                // Each key writes a different field, so the read order does not change the result,
                // except that an exception partway through leaves the later fields unread.
                if(jsonObject.has("CoverImage")){
                    JsonElement jsonElement = jsonObject.get("CoverImage");
                    if(!StringUtils.isEmptyOrNull(jsonElement.toString())){
                        coverImage = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("ActivityContent")) {
                    JsonElement jsonElement = jsonObject.get("ActivityContent");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        activityContent = jsonElement.getAsString();
                    }
                }

                if(jsonObject.has("ActivityTime")){
                    JsonElement jsonElement = jsonObject.get("ActivityTime");
                    if(!StringUtils.isEmptyOrNull(jsonElement.toString())){
                        activityTime = jsonElement.getAsString();
                    }
                }

                if(jsonObject.has("Summary")){
                    JsonElement jsonElement = jsonObject.get("Summary");
                    if(!StringUtils.isEmptyOrNull(jsonElement.toString())){
                        summary = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("CountryName")) {
                    JsonElement jsonElement = jsonObject.get("CountryName");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        countryName = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("ProvinceName")) {
                    JsonElement jsonElement = jsonObject.get("ProvinceName");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        provinceName = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("CityName")) {
                    JsonElement jsonElement = jsonObject.get("CityName");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        cityName = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("Address")) {
                    JsonElement jsonElement = jsonObject.get("Address");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        address = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("Tags")) {
                    JsonElement jsonElement = jsonObject.get("Tags");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        tags = jsonElement.getAsString();
                    }
                }

                if (jsonObject.has("MemberCount")) {
                    JsonElement jsonElement = jsonObject.get("MemberCount");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        // MemberCount is read last, so a failure on any earlier key, such as a
                        // non-numeric Price, leaves it unset.
                        memberCount = jsonElement.getAsString();
                    }
                }
            }
        }

        public String getMemberCount() {
            return memberCount;
        }

        public int getId() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getActivityContent() {
            return activityContent;
        }

        public String getActivityTime() {
            return activityTime;
        }

        public String getSummary() {
            return summary;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getAddress() {
            return address;
        }

        public String getTags() {
            return tags;
        }
    }

    /**
     * Minimal city entry for this listing. It is a separate type from CityList.City, which also
     * has a province id and sort letters, so the two cannot be mixed in one ApiModelList.
     */
    public static class City extends ApiModel {

        private int id;
        private String cityName;

        @Override
        public void parseJson(String json) throws JSONException {
            // Input that is not a JSON object leaves id at 0 and cityName null on a fresh
            // instance.
            if (JsonUtils.isJsonObject(json)) {
                JsonObject jsonObject = JsonUtils.parseJsonObject(json);

                if (jsonObject.has("Id")) {
                    JsonElement jsonElement = jsonObject.get("Id");
                    if (!StringUtils.isEmptyOrNull(jsonElement.toString())) {
                        id = jsonElement.getAsInt();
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

        public int getId() {
            return id;
        }

        public String getCityName() {
            return cityName;
        }

        /**
         * Lets callers replace the parsed name; the id has no setter and changes only through
         * parseJson.
         */
        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }

    /**
     * Returns null if no parsed response contained ActivityList; otherwise the list from the most
     * recent such response.
     */
    public ApiModelList<ActivityInfo> getActivityInfoApiModelList() {
        return activityInfoApiModelList;
    }

    public ApiModelList<City> getCityApiModelList() {
        return cityApiModelList;
    }
}
