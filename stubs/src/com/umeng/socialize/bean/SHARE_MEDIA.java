/*
 * Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: a plain
 * stand-in that reports each share done and each sign-in successful with an identity for the
 * chosen platform. See controller.UMSocialService.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only five platforms, far fewer than the SDK's enum.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
