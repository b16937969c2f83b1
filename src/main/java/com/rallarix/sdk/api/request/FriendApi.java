/*
 * Fetches lists of related users for the user given by viewUserId. The three paths are /Friend,
 * /AttUser/GetFansUserList and /AttUser/GetAttUserList, and each call sends the caller's token and
 * parses the reply into a FriendList.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.FriendList;
import com.rallarix.sdk.session.UserSession;

public class FriendApi extends ApiRequest {

    public static void getFriends(int viewUserId, int pageIndex, ApiCallback<FriendList> callback) {
        create(FriendApi.class).setPath("/Friend").addParam("viewUserId", viewUserId)
                .addParam("pageIndex", String.valueOf(pageIndex))
                .setAuthorization(UserSession.getUserToken()).setModel(new FriendList())
                .setCallback(callback).upload();
    }

    public static void getFans(int viewUserId, int pageIndex, int pageSize, ApiCallback<FriendList> callback) {
        // Only this call lets the caller choose pageSize. getFriends sends pageIndex alone, and
        // getFollowing sends no paging parameters.
        create(FriendApi.class).setPath("/AttUser/GetFansUserList").addParam("viewUserId", viewUserId)
                .addParam("pageIndex", pageIndex).addParam("pageSize", pageSize)
                .setAuthorization(UserSession.getUserToken()).setModel(new FriendList())
                .setCallback(callback).upload();
    }

    public static void getFollowing(int viewUserId, ApiCallback<FriendList> callback) {
        create(FriendApi.class).setPath("/AttUser/GetAttUserList").addParam("viewUserId", viewUserId)
                .setAuthorization(UserSession.getUserToken()).setModel(new FriendList())
                .setCallback(callback).upload();
    }
}
