/*
 * Builds the subject requests: a filtered list, one detail, the user's comments, one user's own
 * subjects and the user's favorites. Each reply is parsed into a SubjectList, except the detail,
 * which uses a SubjectDetail. The filtered list and getMySubjects send no token; the other three
 * attach UserSession.getUserToken().
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.SubjectDetail;
import com.rallarix.sdk.api.model.SubjectList;
import com.rallarix.sdk.session.UserSession;

public class SubjectApi extends ApiRequest {

    public static void getSubjects(int thematicTypeId, int ageFlag, String keywords, int pageIndex,
            ApiCallback<SubjectList> callback) {
        // All four filters are sent on every call, so a caller that wants no filter still has to
        // pass some value for each. keywords is sent exactly as given.
        create(SubjectApi.class).setPath("/thematics").addParam("Keywords", keywords)
                .addParam("ageFlag", String.valueOf(ageFlag))
                .addParam("ThematicTypeId", String.valueOf(thematicTypeId))
                .addParam("PageIndex", String.valueOf(pageIndex)).setModel(new SubjectList()).setCallback(callback)
                .upload();
    }

    public static void getSubjectDetail(int id, ApiCallback<SubjectDetail> callback) {
        create(SubjectApi.class).setPath("/Thematics").addParam("Id", String.valueOf(id))
                .setAuthorization(UserSession.getUserToken()).setModel(new SubjectDetail()).setCallback(callback)
                .upload();
    }

    public static void getMySubjectComments(int pageIndex, ApiCallback<SubjectList> callback) {
        // infoType 2 is used for subjects on the shared /Comments/GetMyComment path, the same
        // value getFavoriteSubjects sends to /Favorites.
        create(ActivityApi.class).setPath("/Comments/GetMyComment")
                .addParam("infoType", String.valueOf(2)).addParam("pageIndex", String.valueOf(
                        pageIndex)).setAuthorization(UserSession.getUserToken()).setModel(new SubjectList())
                .setCallback(callback).upload();
    }

    public static void getMySubjects(int userId, int pageIndex, ApiCallback<SubjectList> callback) {
        create(SubjectApi.class).setPath("/Thematics/getMyThematic")
                .addParam("pageIndex", pageIndex).addParam("userId", userId)
                .setModel(new SubjectList()).setCallback(callback).upload();
    }

    public static void getFavoriteSubjects(int pageIndex, ApiCallback<SubjectList> callback) {
        create(SubjectApi.class).setPath("/Favorites").addParam("infoType", String.valueOf(2))
                .addParam("pageIndex", String.valueOf(pageIndex)).setAuthorization(UserSession.getUserToken())
                .setModel(new SubjectList())
                .setCallback(callback).upload();
    }
}
