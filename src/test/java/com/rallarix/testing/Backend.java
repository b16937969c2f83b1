package com.rallarix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.core.internet.ApiModel;
import com.rallarix.common.core.internet.ApiRequest;
import com.rallarix.server.ContentServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The stand-in content server, started in-process where the app's setting points, and helpers that
 * wait for the app's asynchronous answers on the main looper.
 */
public class Backend {
    public final ContentServer server = new ContentServer();
    public final String base = ApiRequest.getConfiger().getService();

    public Backend start() throws Exception {
        server.start(Uri.parse(base).getPort());
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** The SMS code the server last sent to the phone for the purpose. */
    public String smsCode(String phone, int type) throws Exception {
        try (InputStream in = new URL(base + "/Test/SmsCode?MobilePhone=" + phone + "&Type=" + type).openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result").get("Code").getAsString();
        }
    }

    public interface Call<T extends ApiModel> {
        void send(ApiCallback<T> callback);
    }

    /** Sends through the app's own code and waits for its callback's model. */
    public static <T extends ApiModel> T await(Call<T> call) throws InterruptedException {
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
