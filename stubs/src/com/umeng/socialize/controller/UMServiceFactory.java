/*
 * Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: a plain
 * stand-in that reports each share done and each sign-in successful with an identity for the
 * chosen platform. See controller.UMSocialService.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            services.put(descriptor, service);
        }
        return service;
    }
}
