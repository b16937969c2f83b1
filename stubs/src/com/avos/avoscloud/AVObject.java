/*
 * Stand-in for the licence server's SDK (LeanCloud), which can't be had here. Its records are
 * plain key-value maps; f(key) is the SDK's getBoolean. See AVQuery: the licence server always
 * refuses.
 */
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the SDK's object it has no put, save or fetch: values come only from this package or from
 * a parcel.
 */
public class AVObject implements Parcelable {
    final Map<String, Object> values = new HashMap<>();
    private final String className;

    public AVObject() {
        d name = getClass().getAnnotation(d.class);
        className = name == null ? getClass().getSimpleName() : name.a();
    }

    public AVObject(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public boolean f(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeMap(values);
    }

    /**
     * The Parcelable creator.
     */
    public static class a implements Parcelable.Creator<AVObject> {
        public static a a = new a();

        @Override
        public AVObject createFromParcel(Parcel source) {
            AVObject object = new AVObject(source.readString());
            source.readMap(object.values, AVObject.class.getClassLoader());
            return object;
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    }
}
