/*
 * Stores and reads typed values in one private SharedPreferences file. `init` opens that file into
 * a static field that every instance shares, so `init` must run before `putValue` or `getValue`;
 * until then `prefs` is null and both calls throw NullPointerException. `putValue` picks the
 * editor method from the value's runtime type, and `getValue` picks the getter from the default's
 * type.
 */
package com.rallarix.common.modules.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.rallarix.common.modules.BaseModule;

public class SharedPrefsHelper extends BaseModule {
    private static SharedPreferences prefs;

    @Override
    public void init(Context ctx) {
        super.init(ctx);
        prefs = ctx.getSharedPreferences("wecook_shared_file", Context.MODE_PRIVATE);
    }

    @Override
    public void release() {
        super.release();
    }

    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();

        // A null value, or a type not listed here such as Double, matches no branch, so nothing is
        // written, though `commit` still runs.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }

        // `commit` writes synchronously on the calling thread and returns only after the write
        // finishes.
        editor.commit();
    }

    public static Object getValue(String key, Object def) {
        // If `def` is null or of an unlisted type, no branch runs and the caller gets "" back.
        Object ret = "";

        // The default's type must match the stored type: reading a key stored as a String with an
        // Integer default makes `getInt` throw ClassCastException.
        if (def instanceof Integer) {
            ret = prefs.getInt(key, (Integer)def);
        } else if (def instanceof String) {
            ret = prefs.getString(key, (String)def);
        } else if (def instanceof Long) {
            ret = prefs.getLong(key, (Long)def);
        } else if (def instanceof Boolean) {
            ret = prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            ret = prefs.getFloat(key, (Float)def);
        }

        return ret;
    }
}
