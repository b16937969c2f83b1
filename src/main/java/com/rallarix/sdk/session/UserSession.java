/*
 * Keeps the signed-in user's session in shared preferences under fixed string keys. saveLogin
 * writes the profile through saveUserInfo, sets the login flag, sends a local login broadcast and
 * then identifies the user to Zhuge analytics. clearUserData resets the keys and sends a logout
 * broadcast. The static getters read the values back with defaults: -1 for the id, false for the
 * login flag, 0 for gender and "" for text. getUserInfoJson and buildUserAttributes assemble those
 * stored values into a status JSON string and an analytics attribute object.
 */
package com.rallarix.sdk.session;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.rallarix.common.app.BaseApplication;
import com.rallarix.common.modules.helper.AppInfo;
import com.rallarix.common.modules.helper.SharedPrefsHelper;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.model.UserInfo;
import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    /**
     * Serialized by Gson as {"status":..,"info":..,"result":{..}}. Gson leaves null fields out by
     * default, so a logged-out result has no "result" key.
     */
    private static class StatusResult {
        @SerializedName("status")
        private int status;

        @SerializedName("info")
        private String info;

        @SerializedName("result")
        private UserCard result;
    }

    /**
     * The JSON shape of the user card: shareId is written as "wid", and the nickname and avatar
     * come from the stored preferences.
     */
    private static class UserCard {
        @SerializedName("wid")
        private String shareId;

        @SerializedName("nickname")
        private String nickName;

        @SerializedName("avatar")
        private String avatar;
    }

    /**
     * Match the values stored under "user_gender" and decoded by getUserGenderText.
     */
    public static int GENDER_MALE = 1;
    public static int GENDER_FEMALE = 2;

    /**
     * The user types in UserInfo.userType: an ordinary user, and a master (a leader or teacher).
     */
    public static final int USER_TYPE_NORMAL = 1;
    public static final int USER_TYPE_MASTER = 2;

    /**
     * The cast assumes the stored value is an integer; it returns -1 once clearUserData has run or
     * before any login.
     */
    public static int getUserId() {
        return (int) SharedPrefsHelper.getValue("user_id", -1);
    }

    public static String getUserToken() {
        return String.valueOf(SharedPrefsHelper.getValue("user_token", ""));
    }

    public static boolean isLoggedIn() {
        return (boolean) SharedPrefsHelper.getValue("user_is_login", false);
    }

    public static String getUserName() {
        return String.valueOf(SharedPrefsHelper.getValue("user_name", ""));
    }

    public static String getUserAvatar() {
        return String.valueOf(SharedPrefsHelper.getValue("user_avatar", ""));
    }

    public static String getUserBackgroundPic() {
        return String.valueOf(SharedPrefsHelper.getValue("user_background_pic", ""));
    }

    public static String getUserSignature() {
        return String.valueOf(SharedPrefsHelper.getValue("user_signature", ""));
    }

    public static String getUserCity() {
        return String.valueOf(SharedPrefsHelper.getValue("user_city", ""));
    }

    /**
     * Maps the stored gender to display text. For example, 1 gives 男 and 2 gives 女, while 0 or any
     * other value, such as 3, falls through to the initial "".
     */
    public static String getUserGenderText() {
        String gender = "";
        switch ((int) SharedPrefsHelper.getValue("user_gender", 0)) {
            case 0:
                gender = "";
                break;
            case 1:
                gender = "男";
                break;
            case 2:
                gender = "女";
                break;
        }
        return gender;
    }

    /**
     * The preferences are reset before the logout broadcast, so receivers that read UserSession in
     * response already see the cleared state.
     */
    public static void clearUserData() {
        SharedPrefsHelper.putValue("user_is_login", false);
        SharedPrefsHelper.putValue("user_id", -1);
        SharedPrefsHelper.putValue("user_token", "");
        SharedPrefsHelper.putValue("user_name", "");
        SharedPrefsHelper.putValue("user_avatar", "");

        SharedPrefsHelper.putValue("user_gender", 0);
        SharedPrefsHelper.putValue("user_birthday", "");
        SharedPrefsHelper.putValue("user_city", "");
        SharedPrefsHelper.putValue("user_loginstyle", "");
        SharedPrefsHelper.putValue("user_email", "");
        SharedPrefsHelper.putValue("user_qq", "");
        SharedPrefsHelper.putValue("user_weixin", "");
        SharedPrefsHelper.putValue("user_weibo", "");
        SharedPrefsHelper.putValue("user_phone", "");
        SharedPrefsHelper.putValue("chat_session_id", "");
        SharedPrefsHelper.putValue("user_current_account_type", "");//用户当前登录类型
        SharedPrefsHelper.putValue("user_open_id", "");//用户Open Id

        //Emit logout Event
        Intent logoutIntent = new Intent("com.rallarix.app.intent_logout");
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(logoutIntent);

    }

    /**
     * The profile is saved whatever the status. For example, a status state of 0 stores a login
     * flag of true, while any other value stores false, so reportToZhuge then skips identify. The
     * login broadcast is sent in both cases.
     */
    public static void saveLogin(User user) {
        if (user != null) {
            saveUserInfo(user);

            SharedPrefsHelper.putValue("user_is_login", user.getStatusState() == 0);

            //Emit login event
            Intent loginIntent = new Intent("com.rallarix.app.intent_login");
            LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(loginIntent);

            reportToZhuge();
        }
    }

    /**
     * Identifies the user to Zhuge by the stored token rather than the user id, and does nothing
     * while the login flag is false.
     */
    public static void reportToZhuge() {
        if (isLoggedIn()) {
            JSONObject userAttributes = buildUserAttributes();
            ZhugeSDK.getInstance().identify(BaseApplication.getContext(), getUserToken(), userAttributes);
        }
    }

    /**
     * Writes the profile and the token but not the login flag. user.getUserInfo() must return a
     * non-null object here, or the first putValue call throws.
     */
    public static void saveUserInfo(User user) {
        if (user != null) {
            UserInfo userInfo = user.getUserInfo();
            SharedPrefsHelper.putValue("user_id", userInfo.getUserId());
            SharedPrefsHelper.putValue("user_token", user.getToken());
            SharedPrefsHelper.putValue("user_name", userInfo.getNickName());
            SharedPrefsHelper.putValue("user_avatar", userInfo.getHeadPic());
            SharedPrefsHelper.putValue("user_signature", userInfo.getSignature());
            SharedPrefsHelper.putValue("user_background_pic", userInfo.getBackgroundPic());
            SharedPrefsHelper.putValue("user_city", userInfo.getAddress());
            SharedPrefsHelper.putValue("user_gender", userInfo.getSex());
        }
    }

    /**
     * Fills only the avatar and nickname; every other field keeps its default, such as userId 0.
     */
    public static UserInfo getCurrentUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setHeadPic(UserSession.getUserAvatar());
        userInfo.setNickName(UserSession.getUserName());
        return userInfo;
    }

    /**
     * Example outputs: logged in gives
     * {"status":1,"info":"success","result":{"wid":..,"nickname":..,"avatar":..}}, and logged out
     * gives {"status":0,"info":"no login"}.
     */
    public static String getUserInfoJson() {
        StatusResult statusResult = new StatusResult();

        if (UserSession.isLoggedIn()) {
            statusResult.status = 1;
            statusResult.info = "success";

            UserCard userCard = new UserCard();
            UserInfo userInfo = UserSession.getCurrentUserInfo();
            userCard.avatar = userInfo.getHeadPic();
            userCard.nickName = userInfo.getNickName();
            userCard.shareId = AppInfo.getWid();
            statusResult.result = userCard;
        } else {
            statusResult.status = 0;
            statusResult.info = "no login";
        }
        return new Gson().toJson(statusResult);
    }

    /**
     * If a put throws, the exception is printed and the attributes added so far are still
     * returned.
     */
    public static JSONObject buildUserAttributes() {
        JSONObject userAttributes = new JSONObject();
        try {
            userAttributes.put("avatar", getUserAvatar());
            userAttributes.put("name", getUserName());
            userAttributes.put("gender", getUserGenderText());
            userAttributes.put("email", getUserEmail());
            userAttributes.put("mobile", getUserPhone());
            userAttributes.put("qq", getUserQq());
            userAttributes.put("weixin", getUserWeixin());
            userAttributes.put("weibo", getUserWeibo());
            userAttributes.put("location", getUserCity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userAttributes;
    }

    /**
     * Email, QQ, Weixin, Weibo and phone are read here only for the analytics attributes, and
     * reset in clearUserData.
     */
    private static String getUserEmail() {
        return String.valueOf(SharedPrefsHelper.getValue("user_email", ""));
    }

    public static String getUserPhone() {
        return String.valueOf(SharedPrefsHelper.getValue("user_phone", ""));
    }

    private static String getUserQq() {
        return String.valueOf(SharedPrefsHelper.getValue("user_qq", ""));
    }

    private static String getUserWeixin() {
        return String.valueOf(SharedPrefsHelper.getValue("user_weixin", ""));

    }

    private static String getUserWeibo() {
        return String.valueOf(SharedPrefsHelper.getValue("user_weibo", ""));
    }
}
