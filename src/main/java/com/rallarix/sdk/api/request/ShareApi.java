/*
 * Posts the shared item's Id and InfoType to /Commons/PostShareNumber without a user token, and
 * passes a State model to the callback.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.State;

public class ShareApi extends ApiRequest {

    public static void postShareCount(int id, int infoType, ApiCallback<State> callback) {
        create(ShareApi.class).setPath("/Commons/PostShareNumber")
                .addParam("Id", id)
                .addParam("InfoType", infoType)
                .setModel(new State())
                .setCallback(callback).post();
    }

}
