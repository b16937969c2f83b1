/*
 * Builds the activity requests on the ApiRequest builder. Each method calls create, sets a path
 * and parameters, passes a new model object for the response, attaches the callback and ends with
 * upload() or post(). Methods that call setAuthorization send the token from
 * UserSession.getUserToken(); the others send no token.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.ActiveDetail;
import com.rallarix.sdk.api.model.ActiveList;
import com.rallarix.sdk.api.model.MyActiveList;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.session.UserSession;

public class ActivityApi extends ApiRequest {

    public static void getActivityDetail(int id, ApiCallback<ActiveDetail> callback) {
        // Sends only Id on /Activitys. getActivityList uses the same path with CityId, keywords
        // and pageIndex and an ActiveList model, so the two calls differ only in their parameters
        // and model.
        create(ActivityApi.class).setPath("/Activitys").addParam("Id", String.valueOf(id))
                .setModel(new ActiveDetail()).setAuthorization(UserSession.getUserToken())
                .setCallback(callback).upload();
    }

    public static void getActivityList(int cityId, String keywords, int pageIndex, ApiCallback<ActiveList> callback) {
        create(ActivityApi.class).setPath("/Activitys").addParam("CityId", String.valueOf(cityId))
                .addParam("keywords", keywords).addParam("pageIndex", String.valueOf(pageIndex))
                .setModel(new ActiveList()).setCallback(callback).upload();
    }

    public static void getMyJoinedActivities(int pageIndex, ApiCallback<MyActiveList> callback) {
        create(ActivityApi.class).setPath("/Activitys/getMyJoinActivitys")
                .addParam("pageIndex", String.valueOf(pageIndex))
                .setAuthorization(UserSession.getUserToken()).setModel(new MyActiveList())
                .setCallback(callback).upload();
    }

    public static void getMyActivities(int userId, int pageIndex, ApiCallback<MyActiveList> callback) {
        // pageIndex and userId are passed to addParam as int values, not through String.valueOf.
        // No authorization is attached to this call.
        create(ActivityApi.class).setPath("/Activitys/getMyActivitys").addParam("pageIndex", pageIndex)
                .addParam("userId", userId)
                .setModel(new MyActiveList()).setCallback(callback).upload();
    }

    public static void getMyFavoriteActivities(int pageIndex, ApiCallback<MyActiveList> callback) {
        // infoType is 1 in this file, 2 in SubjectApi and 3 in TripNoteApi on the same /Favorites
        // and /Comments/GetMyComment paths. That number is the only difference between the
        // requests for each kind of content.
        create(ActivityApi.class).setPath("/Favorites").addParam("infoType", String.valueOf(1))
                .addParam("pageIndex", String.valueOf(pageIndex))
                .setAuthorization(UserSession.getUserToken()).setModel(new MyActiveList())
                .setCallback(callback).upload();
    }

    public static void getMyActivityComments(int pageIndex, ApiCallback<MyActiveList> callback) {
        create(ActivityApi.class).setPath("/Comments/GetMyComment")
                .addParam("infoType", String.valueOf(1))
                .addParam("pageIndex", String.valueOf(pageIndex))
                .setAuthorization(UserSession.getUserToken()).setModel(new MyActiveList())
                .setCallback(callback).upload();
    }

    public static void postActivityMember(String mbPhone, String name, int activityId, String code,
            ApiCallback<State> callback) {
        // Ends with post(), not upload(). The phone, name, activity id and code are all sent as
        // parameters along with the user token.
        create(ActivityApi.class).setPath("/ActivitysMember/Post").addParam("MobilePhone", mbPhone)
                .addParam("Name", name).addParam("ActivityId", activityId).addParam("Code", code)
                .setAuthorization(UserSession.getUserToken()).setModel(new State()).setCallback(callback).post();

    }
}
