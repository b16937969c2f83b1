/*
 * Tracks whether an overlay is visible: show and dismiss only flip the flag that isShowing
 * reports, and subclasses call them first before driving their real window.
 */
package com.rallarix.uikit.toast;

import android.content.Context;

import com.rallarix.common.core.debug.logger.Logger;

public abstract class BaseOverlay implements Overlay {
    protected boolean visible;

    /**
     * Returns null here; DialogOverlay overrides it to return the context given to its
     * constructor.
     */
    public Context getContext() {
        return null;
    }

    public void show() {
        visible = true;
    }

    public void dismiss() {
        Logger.log("dismiss..");
        visible = false;
    }

    public OverlayListener getListener() {
        return listener;
    }

    public boolean isShowing() {
        return visible;
    }

    private OverlayListener listener;
}
