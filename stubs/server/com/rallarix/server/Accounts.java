/*
 * The stand-in content server's account endpoints (see ContentServer): SMS codes, registration,
 * login and password reset. /Test/SmsCode is the one extra endpoint: it tells tests and tries the
 * code last sent to a phone.
 */
package com.rallarix.server;

import com.rallarix.server.ContentServer.Failure;

import java.util.LinkedHashMap;
import java.util.Map;

class Accounts {
    static final int SMS_REGISTER = 1;
    static final int SMS_RESET = 2;

    static void register(final ContentServer server) {
        final Store store = server.store;
        registerOAuth(server, store);

        server.route("/Smss/PostPush", r -> {
            String phone = r.param("MobilePhone");
            int type = r.intParam("Type");
            if (!phone.matches("1\\d{10}")) {
                throw new Failure("手机号格式不正确");
            }
            if (type == SMS_REGISTER && store.userByPhone(phone) != null) {
                throw new Failure("该手机号已注册");
            }
            if (type == SMS_RESET && store.userByPhone(phone) == null) {
                throw new Failure("该手机号未注册");
            }
            store.newCode(phone, type);
            return null;
        });

        server.route("/Test/SmsCode", r -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("Code", store.code(r.param("MobilePhone"), r.intParam("Type")));
            return result;
        });

        server.route("/Smss/PostCheckSms", r -> {
            if (!r.param("Code").equals(store.code(r.param("MobilePhone"), r.intParam("Type")))) {
                throw new Failure("验证码错误");
            }
            return null;
        });

        server.route("/Users/PostRegister", r -> {
            String phone = r.param("MobilePhone");
            if (r.param("NickName").isEmpty() || r.param("Password").isEmpty()) {
                throw new Failure("昵称和密码不能为空");
            }
            if (store.userByPhone(phone) != null) {
                throw new Failure("该手机号已注册");
            }
            if (!store.useCode(phone, SMS_REGISTER, r.param("code"))) {
                throw new Failure("验证码错误");
            }
            Store.User user = store.addUser(phone, r.param("Password"), r.param("NickName"));
            user.headPic = store.addPicture(r.host, r.param("HeadPic"));
            return login(store, user);
        });

        server.route("/Users/PostLogin", r -> {
            Store.User user = store.userByPhone(r.param("MobilePhone"));
            if (user == null || !user.password.equals(r.param("Password"))) {
                throw new Failure("手机号或密码错误");
            }
            return login(store, user);
        });

        server.route("/Users/PostResetPassword", r -> {
            Store.User user = store.userByPhone(r.param("MobilePhone"));
            if (user == null) {
                throw new Failure("该手机号未注册");
            }
            if (r.param("Password").isEmpty()) {
                throw new Failure("密码不能为空");
            }
            if (!store.useCode(user.phone, r.intParam("Type"), r.param("Code"))) {
                throw new Failure("验证码错误");
            }
            user.password = r.param("Password");
            return null;
        });
    }

    /** The sign-in of a third-party identity: its account, made on first use. */
    static void registerOAuth(final ContentServer server, final Store store) {
        server.route("/Users/PostUserOAuthRegister", r -> {
            if (r.param("OpenId").isEmpty()) {
                throw new Failure("授权信息无效");
            }
            String key = r.intParam("Platform") + ":" + r.param("OpenId");
            Store.User user = store.userByOauth(key);
            if (user == null) {
                user = store.addUser("", "", r.param("NickName"));
                user.oauth = key;
                user.headPic = r.param("HeadPic");
                user.address = (r.param("province") + " " + r.param("city")).trim();
            }
            return login(store, user);
        });

        server.route("/Users/updatePassword", r -> {
            Store.User me = store.me(r.token);
            if (!me.password.equals(r.param("OldPassword"))) {
                throw new Failure("原密码错误");
            }
            if (r.param("NewPassword").isEmpty()) {
                throw new Failure("密码不能为空");
            }
            me.password = r.param("NewPassword");
            return null;
        });

        server.route("/Users/Put", r -> {
            Store.User me = store.me(r.token);
            if (r.param("NickName").isEmpty()) {
                throw new Failure("昵称不能为空");
            }
            me.nickName = r.param("NickName");
            me.headPic = store.picture(r.host, r.param("HeadPic"), me.headPic);
            me.backgroundPic = store.picture(r.host, r.param("BackgroundPic"), me.backgroundPic);
            me.signature = r.param("Signature");
            me.sex = r.intParam("Sex");
            me.address = r.param("Address");
            me.summary = r.param("Summary");
            return null;
        });

        server.route("/Homes/getMyUserIndex", r -> {
            Store.User me = store.me(r.token);
            return Content.result("UserInfo", Content.userInfo(store, me, me));
        });
    }

    /** The User payload: a new token and the user's info. */
    static Map<String, Object> login(Store store, Store.User user) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Token", store.signIn(user));
        result.put("UserInfo", user.info());
        return result;
    }
}
