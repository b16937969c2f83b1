/*
 * The stand-in content server's content (see ContentServer): the seed loaded into the store, and
 * the JSON objects the app's models read, built from the store for the user asking.
 */
package com.rallarix.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Content {
    static final int ACTIVITY = 1;
    static final int THEMATIC = 2;
    static final int TRIP_NOTE = 3;
    static final int PAGE_SIZE = 10;

    /** Loads seed.json, beside this class, into the store. */
    static void seed(Store store) {
        try (Reader reader = new InputStreamReader(Content.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(reader,
                    new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
            store.cities.addAll(ints(seed.get("Cities")));
            store.thematicTypes.addAll(ints(seed.get("ThematicTypes")));
            store.thematics.addAll(ints(seed.get("Thematics")));
            store.activities.addAll(ints(seed.get("Activitys")));
            store.banners.addAll(ints(seed.get("Banners")));
            store.hotKeywords.addAll(ints(seed.get("HotKeywords")));
            for (Map<String, Object> splash : seed.get("SplashScreens")) {
                splash.put("Url", store.addPicture("", (String) splash.remove("Picture")));
                store.splashScreens.add(splash);
            }
            for (Map<String, Object> m : ints(seed.get("Masters"))) {
                Store.User master = store.addUser((String) m.get("Phone"), (String) m.get("Password"), (String) m.get("NickName"));
                master.userType = 2;
                master.signature = (String) m.get("Signature");
                master.summary = (String) m.get("Summary");
                master.address = (String) m.get("Address");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gson reads JSON numbers as doubles: whole ones become ints. */
    private static List<Map<String, Object>> ints(List<Map<String, Object>> items) {
        for (Map<String, Object> item : items) {
            for (Map.Entry<String, Object> e : item.entrySet()) {
                if (e.getValue() instanceof Double && ((Double) e.getValue()) % 1 == 0) {
                    e.setValue(((Double) e.getValue()).intValue());
                } else if (e.getValue() instanceof List) {
                    for (Object o : (List<?>) e.getValue()) {
                        if (o instanceof Map) {
                            @SuppressWarnings("unchecked") Map<String, Object> inner = (Map<String, Object>) o;
                            ints(java.util.Collections.singletonList(inner));
                        }
                    }
                }
            }
        }
        return items;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static int id(Map<String, Object> item) {
        return ((Number) item.get("Id")).intValue();
    }

    static int num(Map<String, Object> item, String key) {
        Object v = item.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    static <T> List<T> page(List<T> items, int pageIndex, int pageSize) {
        int from = Math.max(0, pageIndex) * pageSize;
        return from >= items.size() ? new ArrayList<T>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }

    static boolean matches(String keywords, Object... texts) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return true;
        }
        for (Object text : texts) {
            if (text != null && String.valueOf(text).contains(keywords.trim())) {
                return true;
            }
        }
        return false;
    }

    static boolean follows(Store store, int follower, int followee) {
        return store.follows.contains(follower + ":" + followee);
    }

    static boolean friends(Store store, int a, int b) {
        return follows(store, a, b) && follows(store, b, a);
    }

    static int count(java.util.Collection<String> keys, String prefix, String suffix) {
        int n = 0;
        for (String key : keys) {
            if ((prefix == null || key.startsWith(prefix)) && (suffix == null || key.endsWith(suffix))) {
                n++;
            }
        }
        return n;
    }

    /** The UserInfo object, seen by viewer (null when logged out). */
    static Map<String, Object> userInfo(Store store, Store.User user, Store.User viewer) {
        Map<String, Object> info = user.info();
        info.put("IsAtt", viewer != null && follows(store, viewer.id, user.id));
        info.put("AttUserNumber", count(store.follows, user.id + ":", null));
        info.put("FansNumber", count(store.follows, null, ":" + user.id));
        int friends = 0;
        for (Store.User other : store.users) {
            if (other != user && friends(store, user.id, other.id)) {
                friends++;
            }
        }
        info.put("FrendNumber", friends);
        info.put("HasNewMessage", false);
        return info;
    }

    static int favoriteCount(Store store, int type, int id) {
        return count(store.favorites, null, ":" + type + ":" + id);
    }

    static boolean isFavorite(Store store, Store.User viewer, int type, int id) {
        return viewer != null && store.favorites.contains(viewer.id + ":" + type + ":" + id);
    }

    static int commentCount(Store store, int type, int id) {
        int n = 0;
        for (Map<String, Object> c : store.comments) {
            if (num(c, "InfoType") == type && num(c, "InfoId") == id) {
                n++;
            }
        }
        return n;
    }

    static Map<String, Object> activeInfo(Store store, Map<String, Object> a, Store.User viewer) {
        Map<String, Object> info = new LinkedHashMap<>(a);
        List<Map<String, Object>> members = store.members.get(id(a));
        info.put("MemberCount", members == null ? 0 : members.size());
        Store.User owner = store.userById(num(a, "UserId"));
        if (owner != null) {
            info.put("UserInfo", userInfo(store, owner, viewer));
        }
        return info;
    }

    static Map<String, Object> subjectInfo(Store store, Map<String, Object> t) {
        Map<String, Object> info = new LinkedHashMap<>(t);
        info.remove("Contents");
        Map<String, Object> type = Store.byId(store.thematicTypes, num(t, "ThematicTypeId"));
        if (type != null) {
            info.put("ThematicTypeName", type.get("ThematicTypeName"));
            info.put("ThematicTypeLogo", type.get("ThematicTypeLogo"));
            info.put("ThematicTypeDesc", type.get("ThematicTypeDesc"));
        }
        return info;
    }

    static Map<String, Object> tripNoteInfo(Store store, Map<String, Object> n, Store.User viewer) {
        Map<String, Object> info = new LinkedHashMap<>(n);
        info.put("FavoriteNumber", favoriteCount(store, TRIP_NOTE, id(n)));
        info.put("UserInfo", userInfo(store, store.userById(num(n, "UserId")), viewer));
        return info;
    }

    /** Whether the viewer may see the note: its author, anyone for public, friends for friends-only. */
    static boolean visible(Store store, Map<String, Object> note, Store.User viewer) {
        int owner = num(note, "UserId");
        int release = num(note, "ReleaseType");
        return release == 1 || (viewer != null && (viewer.id == owner || (release == 2 && friends(store, owner, viewer.id))));
    }

    static List<Map<String, Object>> visibleNotes(Store store, Store.User viewer) {
        List<Map<String, Object>> notes = new ArrayList<>();
        for (int i = store.tripNotes.size() - 1; i >= 0; i--) {
            if (visible(store, store.tripNotes.get(i), viewer)) {
                notes.add(store.tripNotes.get(i));
            }
        }
        return notes;
    }

    static Map<String, Object> result(String key, Object value) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put(key, value);
        return result;
    }

    /** Records what a user did, for the feed of those who follow them. */
    static void dynamic(Store store, Store.User user, String title, int dynamicType, int infoId, String cover) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Id", store.newId());
        d.put("UserId", user.id);
        d.put("Title", title);
        d.put("DynamicType", dynamicType);
        d.put("InfoId", infoId);
        d.put("CoverImage", cover == null ? "" : cover);
        d.put("CreateTime", now());
        store.dynamics.add(0, d);
    }
}
