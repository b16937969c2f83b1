/*
 * Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: a plain
 * stand-in that reports each share done and each sign-in successful with an identity for the
 * chosen platform. See controller.UMSocialService.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/** The SSO handlers a service has, found by the request code their sign-in answers to. */
public class SocializeConfig {
    private final List<UMSsoHandler> handlers = new ArrayList<>();

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.add(handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Does nothing here, as this stub shows no toasts.
     */
    public void closeToast() {
    }
}
