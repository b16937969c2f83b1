/*
 * Builds the trip-note requests: detail, the user's own list, keyword search, release-type update,
 * delete, favorites, the user's comments and publishing. Every call attaches
 * UserSession.getUserToken(). Reads end with upload(), the update with put(), publishing with
 * post() and delete with get(). /TripNotes/Get serves both the lookup by Id and the keyword
 * search.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.TripNoteList;
import com.rallarix.sdk.api.model.TripNotesDetail;
import com.rallarix.sdk.session.UserSession;

public class TripNoteApi extends ApiRequest {

    public static void getTripNoteDetail(int id, ApiCallback<TripNotesDetail> callback) {
        // A lookup by Id on /TripNotes/Get is parsed into a TripNotesDetail. searchTripNotes uses
        // the same path with Keywords and PageIndex and parses into a TripNoteList. The model
        // given to setModel must match the callback's type.
        create(TripNoteApi.class).setPath("/TripNotes/Get").addParam("Id", String.valueOf(id))
                .setAuthorization(UserSession.getUserToken()).setModel(new TripNotesDetail()).setCallback(
                        callback).upload();
    }

    public static void getMyTripNotes(int releaseType, int pageIndex, ApiCallback<TripNoteList> callback) {
        // releaseType is sent as given. Values of the same kind are sent as ReleaseType by
        // updateTripNote and by postTripNote.
        create(TripNoteApi.class).setPath("/TripNotes/getMyTripNotes")
                .addParam("releaseType", String.valueOf(releaseType))
                .addParam("pageIndex", String.valueOf(pageIndex))
                .setAuthorization(UserSession.getUserToken()).setModel(new TripNoteList()).setCallback(
                        callback).upload();
    }

    public static void searchTripNotes(String keywords, int pageIndex, ApiCallback<TripNoteList> callback) {
        create(TripNoteApi.class).setPath("/TripNotes/Get").addParam("Keywords", keywords)
                .addParam("PageIndex", String.valueOf(pageIndex))
                .setAuthorization(UserSession.getUserToken()).setModel(new TripNoteList()).setCallback(
                        callback).upload();
    }

    public static void updateTripNote(int id, int releaseType, ApiCallback<State> callback) {
        // Sends the new ReleaseType together with the note under the lowercase key id, and ends
        // with put().
        create(TripNoteApi.class).setPath("/TripNotes/Put").addParam("ReleaseType", releaseType).addParam(
                "id",
                id)
                .setAuthorization(UserSession.getUserToken()).setModel(new State()).setCallback(callback).put();
    }

    public static void deleteTripNote(int id, ApiCallback<State> callback) {
        create(TripNoteApi.class).setPath("/TripNotes/Delete")
                .addParam("Id", id)
                .setAuthorization(UserSession.getUserToken()).setModel(new State())
                .setCallback(callback).get();
    }

    public static void getFavoriteTripNotes(int pageIndex, ApiCallback<TripNoteList> callback) {
        // infoType 3 is used for trip notes, beside 1 for activities and 2 for subjects, on the
        // same /Favorites and /Comments/GetMyComment paths.
        create(TripNoteApi.class).setPath("/Favorites").addParam("infoType", String.valueOf(3))
                .addParam("pageIndex", String.valueOf(pageIndex)).setAuthorization(UserSession.getUserToken())
                .setModel(new TripNoteList())
                .setCallback(callback).upload();
    }

    public static void getMyTripNoteComments(int pageIndex, ApiCallback<TripNoteList> callback) {
        create(ActivityApi.class).setPath("/Comments/GetMyComment")
                .addParam("infoType", String.valueOf(3)).addParam("pageIndex", String.valueOf(
                        pageIndex)).setAuthorization(UserSession.getUserToken()).setModel(new TripNoteList())
                .setCallback(callback).upload();
    }

    public static void postTripNote(String tripNoteTitle, String subTitle, String tripNoteSummary
            , String tripNoteContent, int clickNumber, int releaseType, String coverImage, String videoLink,
            String location, ApiCallback<State> callback) {
        // Every field is always sent, with no null checks, so null strings reach addParam
        // unchanged. clickNumber and releaseType are passed as ints. The parameters are added in a
        // different order from the arguments: CoverImage, VideoLink and Location come before the
        // two numbers.
        create(TripNoteApi.class).setPath("/TripNotes/Post")
                .addParam("TripNoteTitle", tripNoteTitle)
                .addParam("SubTitle", subTitle)
                .addParam("TripNoteSummary", tripNoteSummary)
                .addParam("TripNoteContent", tripNoteContent)
                .addParam("CoverImage", coverImage)
                .addParam("VideoLink", videoLink)
                .addParam("Location", location)
                .addParam("ClickNumber", clickNumber)
                .addParam("ReleaseType", releaseType)
                .setAuthorization(UserSession.getUserToken()).setModel(new State())
                .setCallback(callback).post();
    }
}
