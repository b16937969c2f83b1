/*
 * Drives login, WeChat sign-in, registration and password reset through their screens against the
 * Backend rule's server. Each test checks both the local UserSession and the server store. Text is
 * typed straight into fields with type, buttons are clicked, and until waits for the server's
 * reply to appear as a toast, a session change or a finishing screen. SMS codes are read back from
 * the backend by phone and a second argument, 1 in registration and 2 in reset as used here, so no
 * test relies on a fixed code.
 */
package com.rallarix.app.features.user;

import static com.rallarix.testing.Backend.lastToast;
import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.setting.ForgetPwdActivity;
import com.rallarix.app.features.webview.WebViewActivity;
import com.rallarix.app.main.MainActivity;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logging in, third-party sign-in, registering and resetting a password, through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Casting to TextView covers EditText too; a missing id ends in NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void phoneLoginStoresSessionAndWrongPasswordShowsServerMessage() throws Exception {
        backend.register("13800000011", "secret", "小游");
        // With isFromHome true, a successful login starts MainActivity with index 2 and finishes
        // the login screen, as asserted below.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isFromHome", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromHome).setup().get();

        type(login, R.id.app_login_phone_num, "13800000011");
        type(login, R.id.app_login_pwd, "nope");
        login.findViewById(R.id.app_login_do).performClick();
        // A wrong password shows the server's message and leaves the session logged out, so the
        // second attempt starts from a clean state.
        until(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(UserSession.isLoggedIn());

        type(login, R.id.app_login_pwd, "secret");
        login.findViewById(R.id.app_login_do).performClick();
        until(UserSession::isLoggedIn);
        assertEquals("小游", UserSession.getUserName());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Because getIntExtra defaults to 0, a missing extra fails this check instead of passing
        // it.
        assertEquals(2, main.getIntExtra("index", 0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void weixinSignInRegistersThroughServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping WeChat signs in through the server, which registers a new user under the OAuth
        // key checked below.
        login.findViewById(R.id.app_login_weixin).performClick();
        until(UserSession::isLoggedIn);
        assertEquals("weixin用户", UserSession.getUserName());
        assertNotNull(backend.server.store.userByOauth("1:weixin-openid-0001"));
    }

    @Test
    public void registersWithServerCodeAndWrongCodeGetsServerMessage() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.app_register_privacy_policy).performClick();
        Intent terms = nextStarted();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The privacy link opens WebViewActivity with the agreement address in the extra_data_url
        // extra.
        assertEquals("http://m.app.example/#/register_agreement", terms.getStringExtra("extra_data_url"));

        type(register, R.id.app_register_nickname, "新用户");
        type(register, R.id.app_register_phone_num, "13800000012");
        type(register, R.id.app_register_pwd, "secret");
        register.findViewById(R.id.app_register_gain_code).performClick();
        // Waits until the server has issued a code for this phone before any code is typed.
        until(() -> backend.server.store.code("13800000012", 1) != null);

        // Picks a code that cannot match the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(register, R.id.app_register_code, "000000".equals(backend.smsCode("13800000012", 1)) ? "111111" : "000000");
        register.findViewById(R.id.app_register_do).performClick();
        until(() -> "验证码错误".equals(lastToast()));
        // A rejected code must not create the user on the server.
        assertNull(backend.server.store.userByPhone("13800000012"));

        type(register, R.id.app_register_code, backend.smsCode("13800000012", 1));
        register.findViewById(R.id.app_register_do).performClick();
        until(register::isFinishing);
        assertEquals("新用户", backend.server.store.userByPhone("13800000012").nickName);
        // Registering without a picture stores headPic as the empty string.
        assertEquals("", backend.server.store.userByPhone("13800000012").headPic);
    }

    @Test
    public void passwordResetThenLogsInWithNewPassword() throws Exception {
        backend.register("13800000013", "old", "小游");
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(reset, R.id.app_forget_pwd_phone_num, "13800000013");
        reset.findViewById(R.id.app_forget_pwd_group1_do).performClick();
        // The reset screen shows its three groups one at a time, so each step waits for the next
        // group to become visible before typing into it.
        until(() -> reset.findViewById(R.id.app_forget_pwd_group2).getVisibility() == View.VISIBLE);

        type(reset, R.id.app_forget_pwd_verify_code, backend.smsCode("13800000013", 2));
        reset.findViewById(R.id.app_forget_pwd_group2_do).performClick();
        until(() -> reset.findViewById(R.id.app_forget_pwd_group3).getVisibility() == View.VISIBLE);

        type(reset, R.id.app_forget_pwd_new_pwd, "new");
        reset.findViewById(R.id.app_forget_pwd_group3_do).performClick();
        until(reset::isFinishing);
        // Logging in through the SDK with the new password proves the server kept it.
        User user = Backend.await(cb -> UserApi.login("13800000013", "new", cb));
        assertTrue(user.available());
    }
}
