/*
 * Null-tolerant string tests and number parsing used across the app.
 */
package com.rallarix.common.utils;

/**
 * Static string checks and parsing.
 */
public class StringUtils {

    /**
     * True for null, "" and the text "null" (a JSON null's text).
     */
    public static boolean isEmptyOrNull(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String s) {
        // matches needs the whole string to fit, so spaces, a +86 prefix or dashes fail.
        return s != null && s.matches("1\\d{10}");
    }

    /**
     * Web links, and the in-app deep links that the manifest handles: pineconeUri://webview,
     * thematic, tripnote and activity.
     */
    public static boolean isSupportedScheme(String scheme, String host) {
        // && binds tighter than ||, so the host test applies only to the custom scheme: http and
        // https pass with any host, even null. The host is compared case-sensitively, the scheme
        // is not.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "pineconeuri".equalsIgnoreCase(scheme) && host != null
                && ("webview".equals(host) || "thematic".equals(host) || "tripnote".equals(host)
                || "activity".equals(host));
    }

    public static long parseLongOrZero(String s) {
        try {
            // Surrounding spaces are trimmed; null, text with letters or an out-of-range value all
            // give 0.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
