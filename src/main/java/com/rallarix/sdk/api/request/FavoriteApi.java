/*
 * Adds an item, identified by Id and InfoType, to the user's favorites by posting to /Favorites
 * with the user token. The callback receives a State model.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.session.UserSession;

public class FavoriteApi extends ApiRequest {

    public static void addFavorite(int id, int infoType, ApiCallback<State> callback) {
        create(CommentApi.class).setPath("/Favorites").addParam("Id", id).addParam("InfoType", infoType)
                .setAuthorization(UserSession.getUserToken()).setModel(new State()).setCallback(callback).post();

    }
}
