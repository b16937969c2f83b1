/*
 * The stand-in content server's private messages and the feed of followed users (see
 * ContentServer).
 */
package com.rallarix.server;

import com.rallarix.server.ContentServer.Failure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Messages {

    static void register(final ContentServer server) {
        final Store store = server.store;

        server.route("/Messages/Post", r -> {
            Store.User me = store.me(r.token);
            Store.User to = store.userById(r.intParam("ReceiveUserId"));
            if (to == null || to == me) {
                throw new Failure("用户不存在");
            }
            if (r.param("Content").trim().isEmpty()) {
                throw new Failure("消息内容不能为空");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Id", store.newId());
            m.put("From", me.id);
            m.put("To", to.id);
            m.put("Content", r.param("Content"));
            m.put("CreateTime", Content.now());
            store.messages.add(m);
            return Content.result("MessageList", new ArrayList<>());
        });

        server.route("/Messages/Get", r -> {
            Store.User me = store.me(r.token);
            List<Integer> partners = new ArrayList<>();
            List<Object> inbox = new ArrayList<>();
            for (int i = store.messages.size() - 1; i >= 0; i--) {
                Map<String, Object> m = store.messages.get(i);
                int from = Content.num(m, "From");
                int to = Content.num(m, "To");
                if (from == me.id || to == me.id) {
                    int other = from == me.id ? to : from;
                    if (!partners.contains(other)) {
                        partners.add(other);
                        inbox.add(row(store, m, me, store.userById(other)));
                    }
                }
            }
            return Content.result("MessageList", Content.page(inbox, r.intParam("pageIndex"), Content.PAGE_SIZE));
        });

        server.route("/Messages/GetMessageByUserId", r -> {
            Store.User me = store.me(r.token);
            int other = r.intParam("userId");
            List<Map<String, Object>> talk = new ArrayList<>();
            for (Map<String, Object> m : store.messages) {
                int from = Content.num(m, "From");
                int to = Content.num(m, "To");
                if ((from == me.id && to == other) || (from == other && to == me.id)) {
                    talk.add(m);
                }
            }
            int size = r.intParam("pageSize") > 0 ? r.intParam("pageSize") : Content.PAGE_SIZE;
            int end = Math.max(0, talk.size() - r.intParam("pageIndex") * size);
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> m : talk.subList(Math.max(0, end - size), end)) {
                page.add(row(store, m, me, store.userById(Content.num(m, "From"))));
            }
            return Content.result("MessageList", page);
        });

        server.route("/Commons/GetInfoDynamic", r -> {
            Store.User me = store.me(r.token);
            List<Object> feed = new ArrayList<>();
            for (Map<String, Object> d : store.dynamics) {
                Store.User who = store.userById(Content.num(d, "UserId"));
                if (Content.follows(store, me.id, who.id)) {
                    Map<String, Object> item = new LinkedHashMap<>(d);
                    item.put("Id", d.get("InfoId"));
                    item.put("UserInfo", Content.userInfo(store, who, me));
                    feed.add(item);
                }
            }
            return Content.result("InfoDynamicList", Content.page(feed, r.intParam("pageIndex"), Content.PAGE_SIZE));
        });
    }

    /** A message as the app reads it: IsSend when it is mine, with the given user's info. */
    private static Map<String, Object> row(Store store, Map<String, Object> m, Store.User me, Store.User shown) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", m.get("Id"));
        row.put("IsSend", Content.num(m, "From") == me.id);
        row.put("Content", m.get("Content"));
        row.put("CreateTime", m.get("CreateTime"));
        row.put("UserInfo", Content.userInfo(store, shown, me));
        return row;
    }
}
