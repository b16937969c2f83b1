/*
 * Requests the city list from /Commons/GetCity with no parameters and no token, and passes a
 * CityList model to the callback.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.CityList;

public class CityApi extends ApiRequest {

    public static void getCityList(ApiCallback<CityList> callback) {
        create(CityApi.class).setPath("/Commons/GetCity").setModel(new CityList()).setCallback(callback).upload();
    }
}
