/*
 * Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: a plain
 * stand-in that reports each share done and each sign-in successful with an identity for the
 * chosen platform. See controller.UMSocialService.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares go nowhere: a share with content for its platform is reported done (200), one without
 * fails (-1). Sign-in succeeds with a fixed identity for each platform. Answers come on the main
 * thread, as the SDK's do.
 */
public class UMSocialService {
    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<>(SHARE_MEDIA.class);
    private final Handler main = new Handler(Looper.getMainLooper());

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(UMediaObject media) {
        // Keeps only platform-specific content, the last one per platform; other media such as a
        // plain image is ignored here, though the SDK accepts it, so sharing it reports -1.
        if (media instanceof BaseShareContent) {
            contents.put(((BaseShareContent) media).getTargetPlatform(), (BaseShareContent) media);
        }
    }

    public void directShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        final boolean ready = contents.containsKey(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ready ? 200 : -1, new SocializeEntity(descriptor));
            }
        });
    }

    private static String id(SHARE_MEDIA platform) {
        return platform.name().toLowerCase() + "-openid-0001";
    }

    /**
     * Opens no app or page and ignores the context; the config's SSO handlers are never used.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final Bundle value = new Bundle();
        value.putString("access_token", platform.name().toLowerCase() + "-token");
        value.putString("openid", id(platform));
        value.putString("uid", id(platform));
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, Object> info = new HashMap<>();
        String name = platform.name().toLowerCase() + "用户";
        // Every platform gets the same province and city and an empty picture URL, where the SDK
        // gives the account's own.
        String pic = "";
        if (platform == SHARE_MEDIA.WEIXIN) {
            info.put("nickname", name);
            info.put("headimgurl", pic);
        } else {
            info.put("screen_name", name);
            info.put("profile_image_url", pic);
        }
        info.put("province", "广东");
        info.put("city", "深圳");
        info.put("access_token", platform.name().toLowerCase() + "-token");
        info.put("uid", id(platform));
        info.put("location", "广东 深圳");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200, info);
            }
        });
    }
}
