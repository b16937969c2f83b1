/*
 * Handles two paged lists, from /Commons/GetInfoDynamic and /Messages/Get, plus sending a message
 * to a user and paging through the messages with one user. Every call attaches the user token from
 * UserSession.getUserToken().
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.DynamicList;
import com.rallarix.sdk.api.model.MessageList;
import com.rallarix.sdk.session.UserSession;

public class MessageApi extends ApiRequest {

    public static void getDynamics(int pageIndex, ApiCallback<DynamicList> callback) {
        create(MessageApi.class).setPath("/Commons/GetInfoDynamic").addParam("pageIndex", String.valueOf(pageIndex))
                .setAuthorization(UserSession.getUserToken()).setModel(new DynamicList()).setCallback(callback)
                .upload();
    }

    public static void getMessages(int pageIndex, ApiCallback<MessageList> callback) {
        create(MessageApi.class).setPath("/Messages/Get").addParam("pageIndex", String.valueOf(pageIndex))
                .setAuthorization(UserSession.getUserToken()).setModel(new MessageList())
                .setCallback(callback).upload();
    }

    public static void postMessage(int receiveUserId, String content, ApiCallback<MessageList> callback) {
        // This post call expects a MessageList back. Every other post call in these files uses a
        // State model, so this callback receives the list shape instead.
        create(MessageApi.class).setPath("/Messages/Post").addParam("ReceiveUserId", receiveUserId).addParam(
                "Content", content).setAuthorization(UserSession.getUserToken()).setModel(new MessageList()).setCallback(
                callback).post();

    }

    public static void getMessagesByUser(int userId, int pageIndex, ApiCallback<MessageList> callback) {
        // pageSize is fixed at 8 and passed as an int, while pageIndex and userId are converted to
        // String first.
        create(MessageApi.class).setPath("/Messages/GetMessageByUserId")
                .addParam("pageIndex", String.valueOf(pageIndex)).addParam("pageSize", 8)
                .addParam("userId", String.valueOf(userId))
                .setAuthorization(UserSession.getUserToken()).setModel(new MessageList())
                .setCallback(callback).upload();
    }
}
