/*
 * The stand-in content server's favourites, shares and reports (see ContentServer).
 */
package com.rallarix.server;

import com.rallarix.server.ContentServer.Failure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Social {

    /** The title of an activity, subject or trip note; a failure when there is no such item. */
    static String title(Store store, int type, int id) {
        Map<String, Object> item = type == Content.ACTIVITY ? Store.byId(store.activities, id)
                : type == Content.THEMATIC ? Store.byId(store.thematics, id)
                : type == Content.TRIP_NOTE ? Store.byId(store.tripNotes, id) : null;
        if (item == null) {
            throw new Failure("内容不存在");
        }
        return String.valueOf(item.get(type == Content.ACTIVITY ? "ActivityTitle" : type == Content.THEMATIC ? "ThematicTitle" : "TripNoteTitle"));
    }

    /** Items of a type, by id, under the list key their model reads. */
    static Map<String, Object> items(Store store, Store.User viewer, int type, List<Integer> ids) {
        List<Object> list = new ArrayList<>();
        for (int id : ids) {
            if (type == Content.ACTIVITY && Store.byId(store.activities, id) != null) {
                list.add(Content.activeInfo(store, Store.byId(store.activities, id), viewer));
            } else if (type == Content.THEMATIC && Store.byId(store.thematics, id) != null) {
                list.add(Content.subjectInfo(store, Store.byId(store.thematics, id)));
            } else if (type == Content.TRIP_NOTE && Store.byId(store.tripNotes, id) != null
                    && Content.visible(store, Store.byId(store.tripNotes, id), viewer)) {
                list.add(Content.tripNoteInfo(store, Store.byId(store.tripNotes, id), viewer));
            }
        }
        return Content.result(type == Content.ACTIVITY ? "ActivityList" : type == Content.THEMATIC ? "ThematicList" : "TripNoteList", list);
    }

    static void register(final ContentServer server) {
        final Store store = server.store;

        server.route("/Favorites", r -> {
            Store.User me = store.me(r.token);
            if (!r.param("Id").isEmpty()) {
                int type = r.intParam("InfoType");
                int id = r.intParam("Id");
                String title = title(store, type, id);
                String key = me.id + ":" + type + ":" + id;
                if (!store.favorites.remove(key)) {
                    store.favorites.add(key);
                    Content.dynamic(store, me, "收藏了《" + title + "》", type, id, null);
                }
                return null;
            }
            List<Integer> ids = new ArrayList<>();
            String prefix = me.id + ":" + r.intParam("infoType") + ":";
            for (String key : store.favorites) {
                if (key.startsWith(prefix)) {
                    ids.add(0, Integer.parseInt(key.substring(prefix.length())));
                }
            }
            return items(store, me, r.intParam("infoType"), Content.page(ids, r.intParam("pageIndex"), Content.PAGE_SIZE));
        });

        server.route("/Comments/GetMyComment", r -> {
            Store.User me = store.me(r.token);
            List<Integer> ids = new ArrayList<>();
            for (Map<String, Object> c : store.comments) {
                int id = Content.num(c, "InfoId");
                if (Content.num(c, "UserId") == me.id && Content.num(c, "InfoType") == r.intParam("infoType") && !ids.contains(id)) {
                    ids.add(id);
                }
            }
            return items(store, me, r.intParam("infoType"), Content.page(ids, r.intParam("pageIndex"), Content.PAGE_SIZE));
        });

        server.route("/Commons/PostShareNumber", r -> {
            store.share(r.intParam("InfoType"), r.intParam("Id"));
            return null;
        });
    }
}
