/*
 * Signs a user in with a phone number and password, or through WeChat, QQ or Sina authorization
 * via the Umeng social SDK, then saves the session and closes. onCreate reads the isFromHome flag,
 * registers the SSO handlers and then wires the buttons, so every click path below finds
 * socialService ready. Third-party login runs as three chained asynchronous steps: authorize gets
 * the platform tokens, fetchPlatformInfo reads the profile, and loginThirdParty sends both to the
 * server. The accessToken and openId fields carry tokens between those steps. onActivityResult
 * must hand SSO results back to the SDK for authorization to finish.
 */
package com.rallarix.app.features.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.rallarix.app.R;
import com.rallarix.app.features.setting.ForgetPwdActivity;
import com.rallarix.app.main.MainActivity;
import com.rallarix.common.core.debug.logger.Logger;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.TitleBar;

import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {
    private EditText phoneNumEdit;
    private EditText pwdEdit;
    /**
     * Created in initSocialSdk. It is used both to start authorization and profile lookups and, in
     * onActivityResult, to find the SSO handler for a returning request code.
     */
    private UMSocialService socialService;

    private boolean fromHome;  // 是否是首页跳转过来的
    /**
     * For WeChat and QQ these are set when authorization completes; for Sina they are set later
     * from the profile map. They outlive one attempt, so each new attempt overwrites them.
     */
    private String accessToken;
    private String openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TitleBar titleBar = getTitleBar();
        // The back arrow is replaced by a close icon over a transparent bar; the listener below
        // closes with the same exit animation used after a successful login.
        titleBar.setBackIcon(R.drawable.app_ic_close);
        titleBar.setBackgroundColor(getResources().getColor(R.color.uikit_transparent));
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithAnimation();
            }
        });
        // Defaults to false when the extra is absent. When true, a successful login starts
        // MainActivity with extra index 2 before this page finishes.
        fromHome = getIntent().getBooleanExtra("isFromHome", false);
        // Runs before initViews, so socialService already exists by the time a social-login button
        // can be tapped.
        initSocialSdk();
        initViews();
    }

    private void initViews() {
        phoneNumEdit = findViewById(R.id.app_login_phone_num);
        pwdEdit = findViewById(R.id.app_login_pwd);
        findViewById(R.id.app_login_register).setOnClickListener(this);
        findViewById(R.id.app_login_forget_pwd).setOnClickListener(this);
        findViewById(R.id.app_login_weixin).setOnClickListener(this);
        findViewById(R.id.app_login_qq).setOnClickListener(this);
        findViewById(R.id.app_login_sina).setOnClickListener(this);
        findViewById(R.id.app_login_do).setOnClickListener(this);
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        // Each login channel records its channel name with EventTracker before acting; register
        // and forgot-password only open their pages, and any other id is ignored.
        switch (v.getId()) {
            case R.id.app_login_weixin:
                EventTracker.trackLoginChannel("微信");
                authorize(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.app_login_qq:
                EventTracker.trackLoginChannel("QQ");
                authorize(SHARE_MEDIA.QQ);
                break;

            case R.id.app_login_sina:
                EventTracker.trackLoginChannel("微博");
                authorize(SHARE_MEDIA.SINA);
                break;

            case R.id.app_login_register://注册
                startPage(RegisterActivity.class);
                break;

            case R.id.app_login_forget_pwd://忘记密码
                startPage(ForgetPwdActivity.class);
                break;

            case R.id.app_login_do://登录
                EventTracker.trackLoginChannel("手机号");
                loginWithPhone();
                break;
        }
    }

    /**
     * 手机号登录
     */
    private void loginWithPhone() {
        // The lock taken here is released by unlockImmediately() at the top of the callback. It is
        // released on every outcome, including a null result.
        lock();
        // Both fields are sent exactly as typed, with no local trimming or emptiness check, so an
        // empty field goes out as an empty string.
        UserApi.login(phoneNumEdit.getText().toString(), pwdEdit.getText().toString(), new ApiCallback<User>() {
            @Override
            public void onResult(User result) {
                unlockImmediately();
                // Three outcomes: a usable user is saved and the page closes, a refusal shows the
                // server message only when it is non-empty, and a null result is shown as a
                // network error.
                if (result != null) {
                    if (result.available()) {
                        UserSession.saveLogin(result);
                        if (fromHome) {
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            intent.putExtra("index", 2);
                            startIntent(intent);
                        }
                        finishWithAnimation();
                    } else if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                        ToastHelper.showToast(result.getErrorMsg());
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }

            }
        });
    }

    /**
     * 初始化第三方SDK
     */
    private void initSocialSdk() {
        // The same socialService instance handles both the authorization and the profile request
        // that follows it.
        socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
        // 配置sina sso
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
        // 配置qq sso
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) getContext(), "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // addToSocialSDK registers each handler with the SDK so doOauthVerify can use that
        // platform.
        qqSsoHandler.addToSocialSDK();
        // 配置微信 sso
        UMWXHandler wxSsoHandler = new UMWXHandler(getContext(), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxSsoHandler.addToSocialSDK();
        socialService.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    /**
     * 第三方登陆授权
     * SHARE_MEDIA platform 授权平台
     */
    private void authorize(SHARE_MEDIA platform) {
        // onStart takes the lock. onError and onCancel release it, while onComplete leaves it held
        // and passes control to fetchPlatformInfo, whose callback releases it.
        socialService.doOauthVerify(getContext(), platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                lock();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                unlock();
                Logger.log("授权错误");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // WeChat and QQ put openid and access_token in the authorization bundle; Sina's
                // token and uid are read from its profile map instead.
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.QQ) {
                    accessToken = (String) value.get("access_token");
                    openId = (String) value.get("openid");
                }
                fetchPlatformInfo(platform);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                unlock();
                Logger.log("授权取消");
            }
        });
    }

    /**
     * 获取授权平台数据
     */
    private void fetchPlatformInfo(final SHARE_MEDIA platform) {
        // onStart is empty because the lock taken when authorization started is still held.
        socialService.getPlatformInfo(getContext(), platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // The authorization lock is released before branching, so during the server call
                // only loginThirdParty's own lock is held.
                unlock();
                // Any status other than 200, or a null map, shows the failure toast and sends no
                // login request.
                if (status == 200 && info != null) {
                    String nickname = "";
                    String headpic = "";
                    String province;
                    String city;
                    // Each platform names its profile keys differently and is sent with its own
                    // login type number.
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        nickname = (String) info.get("nickname");
                        headpic = (String) info.get("headimgurl");
                        province = (String) info.get("province");
                        city = (String) info.get("city");

                        loginThirdParty(1, openId, accessToken, nickname, headpic, province, city);
                    } else if (platform == SHARE_MEDIA.QQ) {
                        nickname = (String) info.get("screen_name");
                        headpic = (String) info.get("profile_image_url");
                        province = (String) info.get("province");
                        city = (String) info.get("city");

                        loginThirdParty(2, openId, accessToken, nickname, headpic, province, city);
                    } else if (platform == SHARE_MEDIA.SINA) {
                        nickname = (String) info.get("screen_name");
                        headpic = (String) info.get("profile_image_url");
                        accessToken = (String) info.get("access_token");
                        // String.valueOf turns a numeric uid into its decimal text, and a missing
                        // uid into the text "null".
                        openId = String.valueOf(info.get("uid"));
                        // Location is split on a space: "Beijing Haidian" gives province Beijing
                        // and city Haidian.
                        String[] location = ((String) info.get("location")).split(" ");
                        province = location[0];
                        city = location[1];
                        loginThirdParty(3, openId, accessToken, nickname, headpic, province, city);
                    }
                    Logger.log("openid:" + openId + "\n nickname" + nickname + "\n headpic:" + headpic);
                } else {
                    ToastHelper.showToast("登录失败！");
                }
            }
        });
    }

    /**
     * 第三方登陆
     *
     * @param loginType   第三方注册登录类型  1：微信 2：qq 3：微博
     * @param openId      第三方用户唯一标识
     * @param openToken   access_token
     * @param nickName    昵称
     * @param headImg     头像地址
     * @param accountProv 省
     * @param accountCity 市
     */
    private void loginThirdParty(int loginType, String openId, String openToken, String nickName, String headImg,
                                 String accountProv, String accountCity) {
        // This takes a second lock for the server login. It is released by unlockImmediately() on
        // every outcome.
        lock();
        // Sends login type, platform tokens and profile fields in one call; the result handling
        // matches loginWithPhone.
        UserApi.registerOAuth(loginType, openId, openToken, nickName, headImg, accountProv, accountCity, new ApiCallback<User>() {
            @Override
            public void onResult(User result) {
                unlockImmediately();
                if (result != null) {
                    if (result.available()) {
                        UserSession.saveLogin(result);
                        if (fromHome) {
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            intent.putExtra("index", 2);
                            startIntent(intent);
                        }
                        finishWithAnimation();
                    } else if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                        ToastHelper.showToast(result.getErrorMsg());
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code identifies which registered SSO handler started the external screen;
        // codes with no handler are ignored.
        UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }
}
