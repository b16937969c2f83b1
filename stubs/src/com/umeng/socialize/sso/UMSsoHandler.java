/*
 * Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: a plain
 * stand-in that reports each share done and each sign-in successful with an identity for the
 * chosen platform. See controller.UMSocialService.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

/** A platform's single sign-on; its result comes back to the activity under its request code. */
public class UMSsoHandler {
    public int getRequestCode() {
        return 5650 + getClass().getSimpleName().length();
    }

    /**
     * Empty here, while the Umeng SDK registers the handler so its platform can be used.
     */
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
