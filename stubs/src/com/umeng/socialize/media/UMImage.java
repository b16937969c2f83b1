/*
 * Stand-in for the Umeng share and third-party sign-in SDK, which no registry serves: a plain
 * stand-in that reports each share done and each sign-in successful with an identity for the
 * chosen platform. See controller.UMSocialService.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A picture to share. */
public class UMImage implements UMediaObject {
    public final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, int drawableRes) {
        this(context, BitmapFactory.decodeResource(context.getResources(), drawableRes));
    }
}
