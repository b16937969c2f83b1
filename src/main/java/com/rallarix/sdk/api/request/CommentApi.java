/*
 * Reads and writes comments on an item identified by InfoId and InfoType. Reading goes to
 * /comments/Get with a PageIndex and no token. Posting goes to /Comments with the Content text and
 * the user token, and ends with post().
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.CommentList;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.session.UserSession;

public class CommentApi extends ApiRequest {

    public static void getComments(int infoId, int infoType, int pageIndex, ApiCallback<CommentList> callback) {
        create(CommentApi.class).setPath("/comments/Get").addParam("InfoId", String.valueOf(infoId))
                .addParam("InfoType", String.valueOf(infoType)).addParam("PageIndex", String.valueOf(pageIndex))
                .setModel(new CommentList()).setCallback(callback).upload();
    }

    public static void postComment(int infoId, int infoType, String content, ApiCallback<State> callback) {
        create(CommentApi.class).setPath("/Comments").addParam("InfoId", String.valueOf(infoId))
                .addParam("InfoType", String.valueOf(infoType)).setAuthorization(UserSession.getUserToken()).addParam(
                        "Content", content).setModel(new State()).setCallback(callback).post();
    }
}
