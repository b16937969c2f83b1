/*
 * Posts a report on an item, given by Id and InfoType, to /Report/Post with the user token, and
 * passes a State model to the callback.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.session.UserSession;

public class ReportApi extends ApiRequest {


    public static void postReport(int id, int infoType, ApiCallback<State> callback) {
        create(ReportApi.class).setPath("/Report/Post").addParam("Id", id)
                .addParam("InfoType", infoType).setAuthorization(UserSession.getUserToken())
                .setModel(new State()).setCallback(callback).post();
    }
}
