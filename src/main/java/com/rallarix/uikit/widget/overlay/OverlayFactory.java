/*
 * Maps a type code to an Overlay. Type 1 yields an EmptyOverlay; any other code returns null, so
 * callers must check the result.
 */
package com.rallarix.uikit.widget.overlay;

public class OverlayFactory {

    public static Overlay create(int type) {
        Overlay overlay = null;
        switch (type) {
            case 1: //什么都不做
                overlay = new EmptyOverlay();
                break;
        }
        return overlay;
    }

}
