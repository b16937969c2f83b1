/*
 * The stand-in content server's feeds (see ContentServer): the recommended feed, the search page,
 * keyword search, subjects by category, age or keyword, trip notes by keyword, comments, and the
 * global config with its splash screen.
 */
package com.rallarix.server;

import com.rallarix.server.ContentServer.Failure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Feeds {

    static void register(final ContentServer server) {
        final Store store = server.store;

        server.route("/Commons/GetGlobalConfig", r -> {
            Map<String, Object> splash = new LinkedHashMap<>(store.splashScreens.get(0));
            splash.put("Url", r.host + splash.get("Url"));
            return Content.result("SplashScreen", splash);
        });

        server.route("/homes/getdefaultpage/", r -> {
            Store.User viewer = store.user(r.token);
            List<Map<String, Object>> cards = new ArrayList<>();
            List<Map<String, Object>> notes = Content.visibleNotes(store, viewer);
            List<Store.User> masters = new ArrayList<>();
            for (Store.User u : store.users) {
                if (u.userType == 2) {
                    masters.add(u);
                }
            }
            int rounds = Math.max(Math.max(store.thematics.size(), store.activities.size()), Math.max(notes.size(), masters.size()));
            for (int i = 0; i < rounds; i++) {
                if (i < store.thematics.size()) {
                    cards.add(card(2, "ThematicInfo", Content.subjectInfo(store, store.thematics.get(i))));
                }
                if (i < store.activities.size()) {
                    cards.add(card(1, "ActivityInfo", Content.activeInfo(store, store.activities.get(i), viewer)));
                }
                if (i < notes.size()) {
                    cards.add(card(3, "TripNoteInfo", Content.tripNoteInfo(store, notes.get(i), viewer)));
                }
                if (i < masters.size()) {
                    cards.add(card(4, "UserInfo", Content.userInfo(store, masters.get(i), viewer)));
                }
            }
            int pageIndex = r.intParam("PageIndex");
            int size = r.intParam("PageSize") > 0 ? r.intParam("PageSize") : Content.PAGE_SIZE;
            Map<String, Object> result = Content.result("IndexInfoList", Content.page(cards, pageIndex, size));
            result.put("LinkList", pageIndex == 0 ? store.banners : new ArrayList<>());
            return result;
        });

        server.route("/homes/getSearchPageInfo/", r -> {
            Map<String, Object> result = Content.result("LinkList", store.hotKeywords);
            result.put("ThematicTypeList", store.thematicTypes);
            return result;
        });

        server.route("/Homes/getSearchInfo", r -> {
            String keywords = r.param("keywords");
            Store.User viewer = store.user(r.token);
            List<Object> notes = new ArrayList<>();
            for (Map<String, Object> n : Content.visibleNotes(store, viewer)) {
                if (Content.matches(keywords, n.get("TripNoteTitle"), n.get("TripNoteSummary"), n.get("TripNoteContent"))) {
                    notes.add(Content.tripNoteInfo(store, n, viewer));
                }
            }
            Map<String, Object> result = Content.result("TripNoteList", notes);
            result.put("ThematicList", subjects(store, keywords, 0, 0));
            List<Object> activities = new ArrayList<>();
            for (Map<String, Object> a : store.activities) {
                if (Content.matches(keywords, a.get("ActivityTitle"), a.get("Tags"), a.get("Address"), a.get("CityName"))) {
                    activities.add(Content.activeInfo(store, a, viewer));
                }
            }
            result.put("ActivityList", activities);
            return result;
        });

        server.route("/thematics", r -> Content.result("ThematicList",
                Content.page(subjects(store, r.param("Keywords"), r.intParam("ThematicTypeId"), r.intParam("ageFlag")),
                        r.intParam("PageIndex"), Content.PAGE_SIZE)));

        server.route("/Thematics", r -> {
            Store.User viewer = store.user(r.token);
            Map<String, Object> t = Store.byId(store.thematics, r.intParam("Id"));
            if (t == null) {
                throw new Failure("专题不存在");
            }
            int id = Content.id(t);
            Map<String, Object> result = Content.result("ThematicInfo", Content.subjectInfo(store, t));
            result.put("ThematicContentList", t.get("Contents"));
            List<Object> fans = new ArrayList<>();
            for (String key : store.favorites) {
                if (key.endsWith(":" + Content.THEMATIC + ":" + id)) {
                    Store.User u = store.userById(Integer.parseInt(key.substring(0, key.indexOf(':'))));
                    Map<String, Object> member = new LinkedHashMap<>();
                    member.put("Id", u.id);
                    member.put("NickName", u.nickName);
                    member.put("HeadPic", u.headPic);
                    fans.add(member);
                }
            }
            result.put("FavoriteList", fans);
            Store.User author = store.userById(Content.num(t, "UserId"));
            if (author != null) {
                result.put("UserInfo", Content.userInfo(store, author, viewer));
            }
            result.put("FavoriteNumber", Content.favoriteCount(store, Content.THEMATIC, id));
            result.put("ShareNumber", store.shareCount(Content.THEMATIC, id));
            result.put("CommentNumber", Content.commentCount(store, Content.THEMATIC, id));
            result.put("IsFavorite", Content.isFavorite(store, viewer, Content.THEMATIC, id));
            return result;
        });

        server.route("/Thematics/getMyThematic", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : store.thematics) {
                if (Content.num(t, "UserId") == r.intParam("userId")) {
                    list.add(Content.subjectInfo(store, t));
                }
            }
            return Content.result("ThematicList", Content.page(list, r.intParam("pageIndex"), Content.PAGE_SIZE));
        });

        server.route("/comments/Get", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : store.comments) {
                if (Content.num(c, "InfoType") == r.intParam("InfoType") && Content.num(c, "InfoId") == r.intParam("InfoId")) {
                    Store.User author = store.userById(Content.num(c, "UserId"));
                    Map<String, Object> comment = new LinkedHashMap<>(c);
                    comment.put("NickName", author.nickName);
                    comment.put("HeadPic", author.headPic);
                    list.add(comment);
                }
            }
            return Content.result("CommentList", Content.page(list, r.intParam("PageIndex"), Content.PAGE_SIZE));
        });

        server.route("/Comments", r -> {
            Store.User me = store.me(r.token);
            String content = r.param("Content").trim();
            if (content.isEmpty()) {
                throw new Failure("评论内容不能为空");
            }
            int type = r.intParam("InfoType");
            int id = r.intParam("InfoId");
            String title = Social.title(store, type, id);
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("Id", store.newId());
            c.put("InfoId", id);
            c.put("InfoType", type);
            c.put("UserId", me.id);
            c.put("Content", content);
            c.put("CreateTime", Content.now());
            store.comments.add(0, c);
            Content.dynamic(store, me, "评论了《" + title + "》", type, id, null);
            return null;
        });
    }

    private static Map<String, Object> card(int type, String key, Map<String, Object> info) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("InfoType", type);
        card.put(key, info);
        return card;
    }

    static List<Map<String, Object>> subjects(Store store, String keywords, int typeId, int ageFlag) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : store.thematics) {
            if ((typeId == 0 || Content.num(t, "ThematicTypeId") == typeId)
                    && (ageFlag == 0 || Content.num(t, "AgeFlag") == ageFlag)
                    && Content.matches(keywords, t.get("ThematicTitle"), t.get("Tags"), t.get("ThematicContent"))) {
                list.add(Content.subjectInfo(store, t));
            }
        }
        return list;
    }
}
