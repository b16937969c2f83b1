/*
 * Runs a ContentServer inside the test process, on the port of the app's configured service
 * address. It also offers helpers that call the app's own API client and then pump the Robolectric
 * main looper until the callbacks arrive. It works as a JUnit rule, where before and after wrap
 * each test, or by hand through start and stop. register and signIn form a chain: sendSms makes
 * the server keep a code, smsCode reads it back over HTTP, and register spends it. await and until
 * are the blocking core that the other helpers share.
 */
package com.rallarix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.User;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.server.ContentServer;

import org.junit.rules.ExternalResource;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The stand-in content server, started in-process where the app's setting points (as a test rule,
 * around each test), and helpers that wait for the app's asynchronous answers on the main looper.
 */
public class Backend extends ExternalResource {
    public final ContentServer server = new ContentServer();
    /**
     * The service address, read in start; it stays null until start runs, and smsCode builds its
     * URLs on it.
     */
    public String base;

    public Backend start() throws Exception {
        // Takes the address from the app's ApiRequest configuration, so the server listens exactly
        // where the app will call; only the port is passed on to the server.
        base = ApiRequest.getConfiger().getService();
        server.start(Uri.parse(base).getPort());
        return this;
    }

    public void stop() {
        server.stop();
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** The SMS code the server last sent to the phone for the purpose. */
    public String smsCode(String phone, int type) throws Exception {
        // A plain HTTP GET on the server's test endpoint; the JSON answer is read as an object
        // whose "result" object holds the "Code" string.
        try (InputStream in = new URL(base + "/Test/SmsCode?MobilePhone=" + phone + "&Type=" + type).openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result").get("Code").getAsString();
        }
    }

    /** Registers a user through the app's own API calls, with the SMS code the server sent. */
    public User register(String phone, String password, String nickName) throws Exception {
        // The explicit <State> fixes T here, because the result is discarded and nothing else
        // gives the type. Type 1 is used for both sendSms and smsCode, so the code read back is
        // the one just sent.
        Backend.<State>await(cb -> UserApi.sendSms(phone, 1, cb));
        String code = smsCode(phone, 1);
        return await(cb -> UserApi.register(nickName, phone, password, "", code, cb));
    }

    /** Logs a user in as the login screen does, registering them first when they are new. */
    public User signIn(String phone, String password, String nickName) throws Exception {
        // Looks in the server's store directly instead of going through the API, so a phone that
        // is already known skips registration and goes straight to login.
        if (server.store.userByPhone(phone) == null) {
            register(phone, password, nickName);
        }
        User user = await(cb -> UserApi.login(phone, password, cb));
        // Saves the returned user through UserSession, so code that reads the session afterwards
        // sees a signed-in user.
        UserSession.saveLogin(user);
        return user;
    }

    /** The text of the last toast the app showed. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null only when no toast has been shown; otherwise it reads the R.id.toast_text
        // view inside the toast's own view.
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(com.rallarix.app.R.id.toast_text)).getText().toString();
    }

    /** Drags a finger over the view through the given heights. */
    public static void drag(android.view.View view, float... ys) {
        // ys must not be empty. All events share the down time t, and each later event comes 10 ms
        // after the previous one, always at x 100. For example, ys 400, 300, 100 give DOWN at 400,
        // MOVE at 300 (t+10) and at 100 (t+20), and UP at 100 (t+30).
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + ys.length * 10, android.view.MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    /** A pull at the bottom of a list. */
    public static void pullUp(android.view.View view) {
        // The y values fall from 400 to 100, so the finger moves up the screen, which is the
        // gesture for pulling at a list's bottom.
        drag(view, 400, 300, 100);
    }

    /** Scrolls the list to its end and pulls up there. */
    public static void pullUpAtEnd(android.widget.AbsListView list, android.view.View refresh) {
        // Selecting the last row and idling the looper puts the list at its end before the pull is
        // made.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(refresh);
    }

    public interface Call<T extends ApiModel> {
        void send(ApiCallback<T> callback);
    }

    /** Sends through the app's own code and waits for its callback's model. */
    public static <T extends ApiModel> T await(Call<T> call) throws InterruptedException {
        // A one-slot array lets the anonymous callback store a result that this method then reads.
        // Because until checks for non-null, a callback that delivers a null model never ends the
        // wait and shows up as a timeout.
        final Object[] box = new Object[1];
        call.send(new ApiCallback<T>() {
            @Override
            public void onResult(T model) {
                box[0] = model;
            }
        });
        until(() -> box[0] != null);
        @SuppressWarnings("unchecked") T model = (T) box[0];
        return model;
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void until(Condition condition) throws InterruptedException {
        // The condition is checked before each pass, so one that already holds returns without
        // idling. Otherwise the loop idles the main looper and sleeps 5 ms so work on other
        // threads can move on, and after 10 s it fails with an AssertionError.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
