/*
 * Sends user account requests through the ApiRequest builder. Each static method names a path,
 * adds form parameters, picks the response model and callback, then fires the request with post,
 * put or upload. Login, registration, SMS and password reset attach no authorization. The profile,
 * follow, password change and user update calls attach the token UserSession holds when the
 * request is built. The methods return nothing, so results reach the caller only through the
 * ApiCallback, typed User, State or TripNoteList to match the response model.
 */
package com.rallarix.sdk.api.request;

import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.TripNoteList;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.session.UserSession;

public class UserApi extends ApiRequest {


    /**
     * 用户登录
     */
    public static void login(String mobilePhone, String password, ApiCallback<User> callback) {
        // No authorization is attached, so this call does not depend on a token being stored in
        // UserSession.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Users/PostLogin")
                .addParam("MobilePhone", mobilePhone)
                .addParam("Password", password)
                .setModel(new User())
                .setCallback(callback)
                .post();
    }

    /**
     * 授权登录
     *
     */
    public static void registerOAuth(int platform, String openId, String accessToken, String nickName, String headPic, String province, String city, ApiCallback<User> callback) {
        // The province and city keys are lowercase while the other keys here are capitalized; they
        // are sent exactly as written.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Users/PostUserOAuthRegister")
                .addParam("Platform", platform)
                .addParam("OpenId", openId)
                .addParam("AccessToken", accessToken)
                .addParam("NickName", nickName)
                .addParam("HeadPic", headPic)
                .addParam("province", province)
                .addParam("city", city)
                .setModel(new User())
                .setCallback(callback)
                .post();
    }

    /**
     * 发送短信
     */
    public static void sendSms(String mobilePhone, int type, ApiCallback<State> callback) {
        // Type is forwarded as given; checkSms and resetPassword take a Type parameter of the same
        // kind alongside the phone number.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Smss/PostPush")
                .addParam("MobilePhone", mobilePhone)
                .addParam("Type", type)
                .setModel(new State())
                .setCallback(callback)
                .post();
    }

    /**
     * 检查验证码
     */
    public static void checkSms(String mobilePhone, int type, String code, ApiCallback<State> callback) {
        // The response is parsed into State, not User, so the caller reads the outcome of the
        // check from that model.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Smss/PostCheckSms")
                .addParam("MobilePhone", mobilePhone)
                .addParam("Type", type)
                .addParam("Code", code)
                .setModel(new State())
                .setCallback(callback)
                .post();
    }

    /**
     * 注册
     */
    public static void register(String nickName, String mobilePhone, String password, String headPic, String code, ApiCallback<User> callback) {
        // The verification code goes under a lowercase code key, unlike the Code key in checkSms
        // and resetPassword.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Users/PostRegister")
                .addParam("NickName", nickName)
                .addParam("MobilePhone", mobilePhone)
                .addParam("Password", password)
                .addParam("HeadPic", headPic)
                .addParam("code", code)
                .setModel(new User())
                .setCallback(callback)
                .post();
    }

    /**
     * 获取个人中心信息
     */
    public static void getMyUserIndex(int releaseType, int pageIndex, ApiCallback<User> callback) {
        // Sends no user id, only releaseType and pageIndex plus the current token, and is fired
        // with upload instead of post.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Homes/getMyUserIndex")
                .addParam("releaseType", releaseType)
                .addParam("pageIndex", pageIndex)
                .setAuthorization(UserSession.getUserToken())
                .setModel(new User())
                .setCallback(callback)
                .upload();
    }

    /**
     * 获取用户个人中心信息
     */
    public static void getUserIndex(int viewUserId, int pageIndex, ApiCallback<User> callback) {
        // viewUserId selects whose index is requested, in contrast to getMyUserIndex, which sends
        // no user id.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Homes/getUserIndex")
                .addParam("pageIndex", pageIndex)
                .addParam("viewUserId", viewUserId)
                .setAuthorization(UserSession.getUserToken())
                .setModel(new User())
                .setCallback(callback)
                .upload();
    }

    /**
     * 获取用户游记列表
     */
    public static void getUserTripNoteIndex(int viewUserId, int pageIndex, ApiCallback<TripNoteList> callback) {
        // Calls the same /Homes/getUserIndex path with the same parameters as getUserIndex but
        // parses the response into TripNoteList instead of User, so one endpoint feeds both
        // models.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Homes/getUserIndex")
                .addParam("pageIndex", pageIndex)
                .addParam("viewUserId", viewUserId)
                .setAuthorization(UserSession.getUserToken())
                .setModel(new TripNoteList())
                .setCallback(callback)
                .upload();
    }

    /**
     * 修改密码
     */
    public static void updatePassword(String oldPassword, String newPassword, ApiCallback<State> callback) {
        // This and updateUser are the only calls here sent with put, and both carry the token read
        // from UserSession.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Users/updatePassword")
                .addParam("OldPassword", oldPassword)
                .addParam("NewPassword", newPassword)
                .setAuthorization(UserSession.getUserToken())
                .setModel(new State())
                .setCallback(callback)
                .put();
    }

    /**
     * 重置密码
     */
    public static void resetPassword(String password, String mobilePhone, String code, int type, ApiCallback<State> callback) {
        // Unlike updatePassword, it sends no token and no old password, only the new password with
        // the phone, the SMS code and Type.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Users/PostResetPassword")
                .addParam("Password", password)
                .addParam("MobilePhone", mobilePhone)
                .addParam("Code", code)
                .addParam("Type", type)
                .setModel(new State())
                .setCallback(callback)
                .post();
    }

    /**
     * 关注用户
     */
    public static void followUser(int userId, ApiCallback<State> callback) {
        // The int id is converted with String.valueOf before it is added, so 57 is sent as "57".
        ApiRequest
                .create(UserApi.class)
                .setPath("/AttUser/Post")
                .addParam("AttUserId", String.valueOf(userId))
                .setModel(new State())
                .setAuthorization(UserSession.getUserToken())
                .setCallback(callback)
                .post();
    }

    /**
     * 更新用户信息
     */
    public static void updateUser(String nickName, String headPic, String backgroundPic, String signature, int sex, int countryId, int provinceId, int cityId, String address, int level, String summary, String feteDay, ApiCallback<State> callback) {
        // Every numeric argument is sent as a string, so a sex of 1 goes as "1" and a cityId of 0
        // still goes as "0" instead of being left out. All twelve fields are added on every call;
        // this method has no way to send only the changed ones.
        ApiRequest
                .create(UserApi.class)
                .setPath("/Users/Put")
                .addParam("NickName", nickName)
                .addParam("HeadPic", headPic)
                .addParam("BackgroundPic", backgroundPic)
                .addParam("Signature", signature)
                .addParam("Sex", String.valueOf(sex))
                .addParam("CountryID", String.valueOf(countryId))
                .addParam("ProvinceID", String.valueOf(provinceId))
                .addParam("CityID", String.valueOf(cityId))
                .addParam("Address", address)
                .addParam("Level", String.valueOf(level))
                .addParam("Summary", summary)
                .addParam("FeteDay", feteDay)
                .setAuthorization(UserSession.getUserToken())
                .setModel(new State())
                .setCallback(callback)
                .put();
    }
}
