/*
 * The stand-in content server's activities (see ContentServer): lists by city and keyword,
 * details with their members, sign-up with an SMS code, and the cities.
 */
package com.rallarix.server;

import com.rallarix.server.ContentServer.Failure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Activities {
    static final int SMS_SIGN_UP = 3;

    static void register(final ContentServer server) {
        final Store store = server.store;

        server.route("/Activitys", r -> {
            Store.User viewer = store.user(r.token);
            if (!r.param("Id").isEmpty()) {
                Map<String, Object> a = Store.byId(store.activities, r.intParam("Id"));
                if (a == null) {
                    throw new Failure("活动不存在");
                }
                int id = Content.id(a);
                Map<String, Object> info = Content.activeInfo(store, a, viewer);
                Map<String, Object> result = Content.result("ActivityInfo", info);
                result.put("UserInfo", info.get("UserInfo"));
                List<Map<String, Object>> members = store.members.get(id);
                result.put("MemberList", members == null ? new ArrayList<>() : members);
                result.put("CommentNumber", Content.commentCount(store, Content.ACTIVITY, id));
                result.put("FavoriteNumber", Content.favoriteCount(store, Content.ACTIVITY, id));
                result.put("IsFavorite", Content.isFavorite(store, viewer, Content.ACTIVITY, id));
                return result;
            }
            String keywords = r.param("keywords");
            List<Object> list = new ArrayList<>();
            List<Object> cities = new ArrayList<>();
            List<Integer> cityIds = new ArrayList<>();
            for (Map<String, Object> a : store.activities) {
                if (Content.matches(keywords, a.get("ActivityTitle"), a.get("Tags"), a.get("Address"), a.get("CityName"))) {
                    if (!cityIds.contains(Content.num(a, "CityId"))) {
                        cityIds.add(Content.num(a, "CityId"));
                        Map<String, Object> city = new LinkedHashMap<>();
                        city.put("Id", a.get("CityId"));
                        city.put("CityName", a.get("CityName"));
                        cities.add(city);
                    }
                    if (r.intParam("CityId") == 0 || Content.num(a, "CityId") == r.intParam("CityId")) {
                        list.add(Content.activeInfo(store, a, viewer));
                    }
                }
            }
            Map<String, Object> result = Content.result("ActivityList", Content.page(list, r.intParam("pageIndex"), Content.PAGE_SIZE / 2));
            result.put("CityList", cities);
            return result;
        });

        server.route("/ActivitysMember/Post", r -> {
            Map<String, Object> a = Store.byId(store.activities, r.intParam("ActivityId"));
            if (a == null) {
                throw new Failure("活动不存在");
            }
            String phone = r.param("MobilePhone");
            if (r.param("Name").trim().isEmpty()) {
                throw new Failure("请填写姓名");
            }
            List<Map<String, Object>> members = store.members.computeIfAbsent(Content.id(a), k -> new ArrayList<>());
            for (Map<String, Object> m : members) {
                if (phone.equals(m.get("MobilePhone"))) {
                    throw new Failure("该手机号已报名");
                }
            }
            if (!store.useCode(phone, SMS_SIGN_UP, r.param("Code"))) {
                throw new Failure("验证码错误");
            }
            Store.User user = store.user(r.token);
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("Id", user == null ? 0 : user.id);
            member.put("NickName", user == null ? r.param("Name").trim() : user.nickName);
            member.put("HeadPic", user == null ? "" : user.headPic);
            member.put("Name", r.param("Name").trim());
            member.put("MobilePhone", phone);
            members.add(member);
            return null;
        });

        server.route("/Commons/GetCity", r -> Content.result("CityList", store.cities));

        server.route("/Activitys/getMyJoinActivitys", r -> {
            Store.User me = store.me(r.token);
            List<Integer> ids = new ArrayList<>();
            for (Map.Entry<Integer, List<Map<String, Object>>> e : store.members.entrySet()) {
                for (Map<String, Object> m : e.getValue()) {
                    if (Content.num(m, "Id") == me.id) {
                        ids.add(e.getKey());
                    }
                }
            }
            return Social.items(store, me, Content.ACTIVITY, Content.page(ids, r.intParam("pageIndex"), Content.PAGE_SIZE));
        });

        server.route("/Activitys/getMyActivitys", r -> {
            List<Integer> ids = new ArrayList<>();
            for (Map<String, Object> a : store.activities) {
                if (Content.num(a, "UserId") == r.intParam("userId")) {
                    ids.add(Content.id(a));
                }
            }
            return Social.items(store, store.user(r.token), Content.ACTIVITY, Content.page(ids, r.intParam("pageIndex"), Content.PAGE_SIZE));
        });
    }
}
