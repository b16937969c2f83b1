/*
 * The stand-in content server's trip notes (see ContentServer): publishing, reading, searching,
 * visibility, deletion and reports. Pictures sent in a note (its cover, and <img>BASE64</img> in
 * its content) are kept as files and given URLs on this server.
 */
package com.rallarix.server;

import com.rallarix.server.ContentServer.Failure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Notes {
    private static final Pattern IMG = Pattern.compile("<img>(.*?)</img>", Pattern.DOTALL);

    static void register(final ContentServer server) {
        final Store store = server.store;

        server.route("/TripNotes/Post", r -> {
            Store.User me = store.me(r.token);
            if (r.param("TripNoteTitle").trim().isEmpty()) {
                throw new Failure("标题不能为空");
            }
            Matcher m = IMG.matcher(r.param("TripNoteContent"));
            StringBuffer content = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(content, Matcher.quoteReplacement("<img src=\"" + store.addPicture(r.host, m.group(1)) + "\"/>"));
            }
            m.appendTail(content);
            Map<String, Object> note = new LinkedHashMap<>();
            note.put("Id", store.newId());
            note.put("UserId", me.id);
            note.put("TripNoteTitle", r.param("TripNoteTitle").trim());
            note.put("SubTitle", r.param("SubTitle"));
            note.put("TripNoteSummary", r.param("TripNoteSummary"));
            note.put("TripNoteContent", content.toString());
            note.put("CoverImage", store.addPicture(r.host, r.param("CoverImage")));
            note.put("VideoLink", r.param("VideoLink"));
            note.put("Location", r.param("Location"));
            note.put("ClickNumber", r.intParam("ClickNumber"));
            note.put("ReleaseType", r.intParam("ReleaseType") == 0 ? 1 : r.intParam("ReleaseType"));
            note.put("ShareSummary", r.param("TripNoteSummary"));
            note.put("CreateTime", Content.now());
            store.tripNotes.add(note);
            Content.dynamic(store, me, "发表了游记《" + note.get("TripNoteTitle") + "》", Content.TRIP_NOTE, Content.id(note), (String) note.get("CoverImage"));
            return null;
        });

        server.route("/TripNotes/Get", r -> {
            Store.User viewer = store.user(r.token);
            if (!r.param("Id").isEmpty()) {
                Map<String, Object> note = Store.byId(store.tripNotes, r.intParam("Id"));
                if (note == null || !Content.visible(store, note, viewer)) {
                    throw new Failure("游记不存在");
                }
                note.put("ClickNumber", Content.num(note, "ClickNumber") + 1);
                int id = Content.id(note);
                Map<String, Object> info = Content.tripNoteInfo(store, note, viewer);
                Map<String, Object> result = Content.result("TripNoteInfo", info);
                result.put("UserInfo", info.get("UserInfo"));
                result.put("IsFavorite", Content.isFavorite(store, viewer, Content.TRIP_NOTE, id));
                result.put("IsReport", viewer != null && store.reports.contains(viewer.id + ":" + Content.TRIP_NOTE + ":" + id));
                result.put("FavoriteNumber", Content.favoriteCount(store, Content.TRIP_NOTE, id));
                result.put("CommentNumber", Content.commentCount(store, Content.TRIP_NOTE, id));
                return result;
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> n : Content.visibleNotes(store, viewer)) {
                if (Content.matches(r.param("Keywords"), n.get("TripNoteTitle"), n.get("TripNoteSummary"), n.get("TripNoteContent"))) {
                    list.add(Content.tripNoteInfo(store, n, viewer));
                }
            }
            return Content.result("TripNoteList", Content.page(list, r.intParam("PageIndex"), Content.PAGE_SIZE));
        });

        server.route("/TripNotes/getMyTripNotes", r -> {
            Store.User me = store.me(r.token);
            List<Object> list = new ArrayList<>();
            for (int i = store.tripNotes.size() - 1; i >= 0; i--) {
                Map<String, Object> n = store.tripNotes.get(i);
                if (Content.num(n, "UserId") == me.id && Content.num(n, "ReleaseType") == r.intParam("releaseType")) {
                    list.add(Content.tripNoteInfo(store, n, me));
                }
            }
            return Content.result("TripNoteList", Content.page(list, r.intParam("pageIndex"), Content.PAGE_SIZE));
        });

        server.route("/TripNotes/Put", r -> {
            Map<String, Object> note = own(store, r, r.intParam("id"));
            int release = r.intParam("ReleaseType");
            if (release < 1 || release > 3) {
                throw new Failure("可见范围无效");
            }
            note.put("ReleaseType", release);
            return null;
        });

        server.route("/TripNotes/Delete", r -> {
            store.tripNotes.remove(own(store, r, r.intParam("Id")));
            return null;
        });

        server.route("/Report/Post", r -> {
            Store.User me = store.me(r.token);
            Social.title(store, r.intParam("InfoType"), r.intParam("Id"));
            String key = me.id + ":" + r.intParam("InfoType") + ":" + r.intParam("Id");
            if (!store.reports.remove(key)) {
                store.reports.add(key);
            }
            return null;
        });
    }

    /** The signed-in user's own note; a failure for anyone else's. */
    private static Map<String, Object> own(Store store, ContentServer.Request r, int id) {
        Store.User me = store.me(r.token);
        Map<String, Object> note = Store.byId(store.tripNotes, id);
        if (note == null || Content.num(note, "UserId") != me.id) {
            throw new Failure("游记不存在");
        }
        return note;
    }
}
