/*
 * Stand-in for the licence server SDK's error (see AVObject).
 */
package com.avos.avoscloud;

public class AVException extends Exception {
    /**
     * Takes only a message; the SDK's error also carries a numeric code.
     */
    public AVException(String message) {
        super(message);
    }
}
