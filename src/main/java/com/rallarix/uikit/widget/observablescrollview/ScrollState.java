/*
 * The direction a touch scrolled, given when it ends.
 */
package com.rallarix.uikit.widget.observablescrollview;

/**
 * Which way the last drag scrolled.
 */
public enum ScrollState {
    STOP, UP, DOWN
}
