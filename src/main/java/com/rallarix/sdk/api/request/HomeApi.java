/*
 * Fetches one page of home-page recommendations with the user token, with PageSize fixed at 10. It
 * is the only request in these files that calls setCacheTime, here with 600L.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.session.UserSession;

public class HomeApi extends ApiRequest {

    public static void getHomeRecommend(int pageIndex, ApiCallback<Recommend> callback) {
        create(HomeApi.class).setPath("/homes/getdefaultpage/").addParam("PageIndex", String.valueOf(pageIndex))
                .addParam("PageSize", String.valueOf(10)).setAuthorization(UserSession.getUserToken()).setModel(
                       new Recommend()).setCallback(callback)
                .setCacheTime(600L).upload();
    }
}
