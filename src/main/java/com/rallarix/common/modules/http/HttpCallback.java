/*
 * Carries one request's outcome. The client sets either error, or status and response, then calls
 * onComplete once; the callback runs on a worker thread.
 */
package com.rallarix.common.modules.http;

/**
 * Filled by the HTTP client before onComplete: a transport error, or the status and body.
 */
public abstract class HttpCallback {
    public static class Status {
        public int code;

        public Status(int code) {
            this.code = code;
        }
    }

    public Throwable error;
    public Status status;
    public String response;

    public abstract void onComplete();
}
