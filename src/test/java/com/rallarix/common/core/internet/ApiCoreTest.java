/*
 * Exercises the request core end to end against the test backend: login and session saving, a
 * server error message, a transport failure, answers from the response cache within setCacheTime,
 * multipart upload, and the network monitor's mobile-connection flag. cachedLogin builds the
 * request with ApiRequest directly so the cache time can be set. Tests that call backend.stop rely
 * on later requests having no server to reach.
 */
package com.rallarix.common.core.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.rallarix.common.modules.network.NetworkMonitor;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.MessageList;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.request.MessageApi;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The core as the application joins it: requests through ApiRequest and the HTTP client to the
 * content server, read back through ApiModel's envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCoreTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void registeredUserLogsInAndWrongPasswordGetsServerMessage() throws Exception {
        // The session getters must return what the login response carried; the user id is compared
        // with the one registration returned.
        User registered = backend.register("13800000001", "secret", "小游");
        assertTrue(registered.available());

        User user = Backend.await(cb -> UserApi.login("13800000001", "secret", cb));
        assertTrue(user.available());
        UserSession.saveLogin(user);
        assertTrue(UserSession.isLoggedIn());
        assertEquals(user.getToken(), UserSession.getUserToken());
        assertEquals("小游", UserSession.getUserName());
        assertEquals(registered.getUserInfo().getUserId(), UserSession.getUserId());

        // A wrong password gets a response from the server, so the model is unavailable but
        // carries its message.
        User wrong = Backend.await(cb -> UserApi.login("13800000001", "nope", cb));
        assertFalse(wrong.available());
        assertEquals("手机号或密码错误", wrong.getErrorMsg());
    }

    @Test
    public void transportFailureIsUnavailableWithoutMessage() throws Exception {
        // With the server stopped no response arrives, and the model must be unavailable with an
        // empty or null message.
        backend.stop();
        User user = Backend.await(cb -> UserApi.login("13800000002", "secret", cb));
        assertFalse(user.available());
        assertTrue(StringUtils.isEmptyOrNull(user.getErrorMsg()));
    }

    /**
     * A cache time of 600 is measured in seconds here: an answer 599 seconds later still comes
     * from the cache, while 601 seconds later it does not.
     */
    private User cachedLogin() throws InterruptedException {
        return Backend.await(cb -> ApiRequest.create(UserApi.class).setPath("/Users/PostLogin")
                .addParam("MobilePhone", "13800000003").addParam("Password", "secret")
                .setCacheTime(600).setModel(new User()).setCallback(cb).post());
    }

    @Test
    public void cacheTimeAnswersFromCacheWithinIt() throws Exception {
        backend.register("13800000003", "secret", "小游");
        assertTrue(cachedLogin().available());

        // Stopping the server means only the cache can make the second login available.
        backend.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(599));
        assertTrue(cachedLogin().available());

        // 599 plus 2 is 601 seconds, past the 600, so the request goes to the stopped server and
        // fails.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertFalse(cachedLogin().available());
    }

    @Test
    public void uploadSendsItsFileAsAPart() throws Exception {
        // The receiver is registered without signing in; signIn then makes the sender the session
        // user, whose token authorizes the upload.
        int to = backend.register("13800000004", "secret", "乙").getUserInfo().getUserId();
        backend.signIn("13800000005", "secret", "甲");
        MessageList sent = Backend.await(cb -> ApiRequest.create(MessageApi.class).setPath("/Messages/Post")
                .addParam("ReceiveUserId", to).setFile("Content", "带附件".getBytes(StandardCharsets.UTF_8))
                .setAuthorization(UserSession.getUserToken()).setModel(new MessageList()).setCallback(cb).upload());
        assertTrue(sent.available());
        // The file bytes are sent as the Content part, and the server stored them as the UTF-8
        // text.
        assertEquals("带附件", backend.server.store.messages.get(0).get("Content"));
    }

    @Test
    public void mobileNetworkCountsOnlyWhenConnected() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With a mobile network type set, only the connection state changes between the two
        // passes.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        NetworkInfo.State[] states = {NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED};
        for (NetworkInfo.State state : states) {
            connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, 0, true, state));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The connectivity broadcast is delivered on the main looper, so it is idled before
            // the monitor's flag is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(state == NetworkInfo.State.CONNECTED, NetworkMonitor.isMobileConnected());
        }
    }
}
