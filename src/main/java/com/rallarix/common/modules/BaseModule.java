/*
 * Holds the context that init stores, until release clears it; subclasses read it as context.
 */
package com.rallarix.common.modules;

import android.content.Context;

/**
 * An app-wide module: ModuleManager creates one of each and calls init with the application
 * context.
 */
public class BaseModule {
    protected Context context;

    public void init(Context ctx) {
        this.context = ctx;
    }

    public void release() {
        this.context = null;
    }
}
