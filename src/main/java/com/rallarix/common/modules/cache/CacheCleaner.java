package com.rallarix.common.modules.cache;

import com.rallarix.common.app.BaseApplication;

/**
 * Wipes the app's data caches: the HTTP client's kept responses.
 */
public class CacheCleaner {
    public static void clear() {
        com.rallarix.common.modules.http.CacheCleaner.getInstance(BaseApplication.getContext()).clearCache();
    }
}
