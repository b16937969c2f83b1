/*
 * Callback contract that overlays use to report show, dismiss and cancel events.
 */
package com.rallarix.uikit.toast;

public interface Overlay {

    interface OverlayListener {
        void onShow(Overlay overlay);

        void onDismiss(Overlay overlay);

        void onCancel(Overlay overlay);
    }
}
