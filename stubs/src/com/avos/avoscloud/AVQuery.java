/*
 * Stand-in for the licence server SDK's query (see AVObject). The licence server always refuses:
 * every record fetched answers isAuthorization false. The answer comes on the main thread, as the
 * SDK's does.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

public class AVQuery<T extends AVObject> {
    private final String className;

    public AVQuery(String className) {
        this.className = className;
    }

    @SuppressWarnings("unchecked")
    public void getInBackground(String objectId, final GetCallback<T> callback) {
        final AVObject record = new AVObject(className);
        record.values.put("objectId", objectId);
        record.values.put("isAuthorization", false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done((T) record, null);
            }
        });
    }
}
