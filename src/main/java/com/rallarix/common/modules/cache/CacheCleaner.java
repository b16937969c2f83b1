/*
 * Looks up the current application's HTTP client and empties its kept responses; image caches are
 * not touched.
 */
package com.rallarix.common.modules.cache;

import com.rallarix.common.app.BaseApplication;
import com.rallarix.common.modules.http.HttpClient;

/**
 * Wipes the app's data caches: the HTTP client's kept responses.
 */
public class CacheCleaner {
    public static void clear() {
        HttpClient.getInstance(BaseApplication.getContext()).clearCache();
    }
}
