/*
 * The stand-in content server's people (see ContentServer): recommended masters, profiles with
 * their notes, follows (one request toggles), fans, following and friends (users who follow each
 * other).
 */
package com.rallarix.server;

import com.rallarix.server.ContentServer.Failure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Users {

    static void register(final ContentServer server) {
        final Store store = server.store;

        server.route("/Users/getRecommendUser", r -> {
            Store.User viewer = store.user(r.token);
            List<Object> list = new ArrayList<>();
            for (Store.User u : store.users) {
                if (u.userType == 2) {
                    Map<String, Object> info = Content.userInfo(store, u, viewer);
                    int notes = 0;
                    for (Map<String, Object> n : store.tripNotes) {
                        notes += Content.num(n, "UserId") == u.id && Content.visible(store, n, viewer) ? 1 : 0;
                    }
                    int subjects = 0;
                    for (Map<String, Object> t : store.thematics) {
                        subjects += Content.num(t, "UserId") == u.id ? 1 : 0;
                    }
                    info.put("TripNoteNumber", notes);
                    info.put("ThematicNumber", subjects);
                    list.add(info);
                }
            }
            return Content.result("UserList", Content.page(list, r.intParam("PageIndex"), Content.PAGE_SIZE));
        });

        server.route("/AttUser/Post", r -> {
            Store.User me = store.me(r.token);
            Store.User other = store.userById(r.intParam("AttUserId"));
            if (other == null || other == me) {
                throw new Failure("用户不存在");
            }
            String key = me.id + ":" + other.id;
            if (!store.follows.remove(key)) {
                store.follows.add(key);
            }
            return null;
        });

        server.route("/Homes/getUserIndex", r -> {
            Store.User viewer = store.user(r.token);
            Store.User user = store.userById(r.intParam("viewUserId"));
            if (user == null) {
                throw new Failure("用户不存在");
            }
            List<Object> notes = new ArrayList<>();
            for (Map<String, Object> n : Content.visibleNotes(store, viewer)) {
                if (Content.num(n, "UserId") == user.id) {
                    notes.add(Content.tripNoteInfo(store, n, viewer));
                }
            }
            Map<String, Object> result = Content.result("UserInfo", Content.userInfo(store, user, viewer));
            result.put("TripNoteList", Content.page(notes, r.intParam("pageIndex"), Content.PAGE_SIZE));
            return result;
        });

        server.route("/AttUser/GetFansUserList", r -> {
            Store.User of = subject(store, r);
            List<Object> list = new ArrayList<>();
            for (Store.User u : store.users) {
                if (Content.follows(store, u.id, of.id)) {
                    list.add(friend(u));
                }
            }
            int size = r.intParam("pageSize") > 0 ? r.intParam("pageSize") : Content.PAGE_SIZE;
            return Content.result("UserList", Content.page(list, r.intParam("pageIndex"), size));
        });

        server.route("/AttUser/GetAttUserList", r -> {
            Store.User of = subject(store, r);
            List<Object> list = new ArrayList<>();
            for (Store.User u : store.users) {
                if (Content.follows(store, of.id, u.id)) {
                    list.add(friend(u));
                }
            }
            return Content.result("UserList", list);
        });

        server.route("/Friend", r -> {
            Store.User of = subject(store, r);
            List<Object> list = new ArrayList<>();
            for (Store.User u : store.users) {
                if (u != of && Content.friends(store, of.id, u.id)) {
                    list.add(friend(u));
                }
            }
            return Content.result("UserList", Content.page(list, r.intParam("pageIndex"), 1000));
        });
    }

    /** The user viewUserId names; 0 is the signed-in user. */
    private static Store.User subject(Store store, ContentServer.Request r) {
        if (r.intParam("viewUserId") == 0) {
            return store.me(r.token);
        }
        Store.User user = store.userById(r.intParam("viewUserId"));
        if (user == null) {
            throw new Failure("用户不存在");
        }
        return user;
    }

    /** A row of a people list. */
    private static Map<String, Object> friend(Store.User u) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", u.id);
        row.put("UserType", u.userType);
        row.put("UserGuid", "user-" + u.id);
        row.put("Signature", u.signature);
        row.put("HeadPic", u.headPic);
        row.put("NickName", u.nickName);
        return row;
    }
}
