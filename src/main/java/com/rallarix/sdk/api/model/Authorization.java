/*
 * Declares an AVObject model class that exposes a static Parcelable.Creator taken from that
 * library.
 */
package com.rallarix.sdk.api.model;

import android.os.Parcelable;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.d;

@d(a = "Authorization")
public class Authorization extends AVObject {
    public static final Parcelable.Creator CREATOR = AVObject.a.a;
}
