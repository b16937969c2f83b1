/*
 * Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: a plain
 * stand-in that reports each share done and each sign-in successful with an identity for the
 * chosen platform. See controller.UMSocialService.
 */
package com.umeng.socialize.bean;

/** What a share was about: the service's descriptor. */
public class SocializeEntity {
    /**
     * The only field; the SDK's entity also holds share and comment counts.
     */
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
