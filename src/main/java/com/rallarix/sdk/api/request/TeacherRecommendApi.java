/*
 * Requests one page of recommended users from /Users/getRecommendUser without a user token, and
 * passes a TeacherList model to the callback.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.TeacherList;

public class TeacherRecommendApi extends ApiRequest {

    public static void getRecommendUsers(int pageIndex, ApiCallback<TeacherList> callback) {
        create(TeacherRecommendApi.class).setPath("/Users/getRecommendUser").setModel(new TeacherList())
                .addParam("PageIndex", String.valueOf(pageIndex)).setCallback(callback).upload();

    }
}
