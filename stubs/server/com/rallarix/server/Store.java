/*
 * The stand-in content server's in-memory store (see ContentServer): users and their tokens, the
 * SMS codes sent, and uploaded pictures.
 */
package com.rallarix.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    public static class User {
        public int id;
        public String phone;
        public String password;
        public String nickName;
        public String headPic = "";
        public String signature = "";
        public String backgroundPic = "";
        public String summary = "";
        public String address = "";
        public int sex;
        public int userType = 1;
        public String oauth;

        /** The UserInfo object the app reads. */
        public Map<String, Object> info() {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("Id", id);
            info.put("NickName", nickName);
            info.put("Signature", signature);
            info.put("HeadPic", headPic);
            info.put("BackgroundPic", backgroundPic);
            info.put("Summary", summary);
            info.put("Address", address);
            info.put("UserType", userType);
            info.put("Sex", sex);
            return info;
        }
    }

    public final List<User> users = new ArrayList<>();
    /** Seeded content: what users can't create through the app. */
    public final List<Map<String, Object>> cities = new ArrayList<>();
    public final List<Map<String, Object>> thematicTypes = new ArrayList<>();
    public final List<Map<String, Object>> thematics = new ArrayList<>();
    public final List<Map<String, Object>> activities = new ArrayList<>();
    public final List<Map<String, Object>> banners = new ArrayList<>();
    public final List<Map<String, Object>> hotKeywords = new ArrayList<>();
    public final List<Map<String, Object>> splashScreens = new ArrayList<>();
    /** What users do. */
    public final List<Map<String, Object>> tripNotes = new ArrayList<>();
    public final List<Map<String, Object>> comments = new ArrayList<>();
    public final List<Map<String, Object>> messages = new ArrayList<>();
    public final List<Map<String, Object>> dynamics = new ArrayList<>();
    public final Map<Integer, List<Map<String, Object>>> members = new HashMap<>();
    public final java.util.Set<String> favorites = new java.util.LinkedHashSet<>();
    public final java.util.Set<String> follows = new java.util.LinkedHashSet<>();
    public final java.util.Set<String> reports = new java.util.HashSet<>();
    private int nextId = 1000;
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();
    private final Random random = new Random();

    public synchronized User userByPhone(String phone) {
        for (User user : users) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public synchronized int newId() {
        return ++nextId;
    }

    public synchronized User userById(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public static Map<String, Object> byId(List<Map<String, Object>> items, int id) {
        for (Map<String, Object> item : items) {
            if (((Number) item.get("Id")).intValue() == id) {
                return item;
            }
        }
        return null;
    }

    public synchronized User addUser(String phone, String password, String nickName) {
        User user = new User();
        user.id = users.isEmpty() ? 1 : users.get(users.size() - 1).id + 1;
        user.phone = phone;
        user.password = password;
        user.nickName = nickName;
        users.add(user);
        return user;
    }

    /** A new token for the user. */
    public synchronized String signIn(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    /** The signed-in user of a request; a failure when there is none. */
    public synchronized User me(String token) {
        User user = user(token);
        if (user == null) {
            throw new ContentServer.Failure("请先登录");
        }
        return user;
    }

    public synchronized User userByOauth(String key) {
        for (User user : users) {
            if (key.equals(user.oauth)) {
                return user;
            }
        }
        return null;
    }

    /** A picture given as a URL stays; one given as Base64 is kept here; none keeps the old one. */
    public synchronized String picture(String host, String given, String old) {
        if (given == null || given.trim().isEmpty()) {
            return old;
        }
        return given.startsWith("http://") || given.startsWith("https://") ? given : addPicture(host, given);
    }

    /** The user the token belongs to, or null. */
    public synchronized User user(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Makes and keeps a six-digit code for the phone and purpose. */
    public synchronized String newCode(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + phone, code);
        return code;
    }

    public synchronized String code(String phone, int type) {
        return codes.get(type + ":" + phone);
    }

    /** True when the code is the one sent; a used code is gone. */
    public synchronized boolean useCode(String phone, int type, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(type + ":" + phone))) {
            return false;
        }
        codes.remove(type + ":" + phone);
        return true;
    }

    /** Keeps a Base64 picture and gives its URL on this server; "" for none. */
    public synchronized String addPicture(String host, String base64) {
        if (base64 == null || base64.trim().isEmpty()) {
            return "";
        }
        String name = (pictures.size() + 1) + ".jpg";
        pictures.put(name, Base64.getMimeDecoder().decode(base64));
        return host + "/Files/" + name;
    }

    /** Counts a share of an item of a type (-1 is the app itself). */
    public synchronized void share(int infoType, int id) {
        shares.merge(infoType + ":" + id, 1, Integer::sum);
    }

    public synchronized int shareCount(int infoType, int id) {
        return shares.getOrDefault(infoType + ":" + id, 0);
    }

    public synchronized byte[] picture(String name) {
        return pictures.get(name);
    }
}
