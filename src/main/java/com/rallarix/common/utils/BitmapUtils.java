/*
 * Turns drawables into bitmaps, rescales bitmaps, and encodes a drawable as Base64 JPEG text;
 * encodeDrawable goes through drawableToBitmap.
 */
package com.rallarix.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversions. Null in gives null out.
 */
public class BitmapUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned, not a copy, so changing it changes the
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a plain colour, report -1 and are drawn
        // into 1x1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales to exactly w x h; filter smooths the result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h, boolean filter) {
        if (bitmap == null || w <= 0 || h <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, filter);
    }

    /**
     * CENTER_INSIDE keeps the aspect ratio within w x h and never scales up; other types fill
     * w x h.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h, ImageView.ScaleType type, boolean filter) {
        if (bitmap != null && type == ImageView.ScaleType.CENTER_INSIDE) {
            // Worked case: 400x200 into 100x100 gives scale min(1, 0.25, 0.5) = 0.25, so 100x50. A
            // 50x20 bitmap keeps scale 1 and stays 50x20.
            float scale = Math.min(1f, Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
            // max(1, ...) keeps each side at least 1, so a target side of 0 here yields 1 pixel
            // rather than the untouched bitmap.
            w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        }
        return scaleBitmap(bitmap, w, h, filter);
    }

    /**
     * JPEG at quality 30, Base64 DEFAULT; "" for no drawable.
     */
    public static String encodeDrawable(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, output);
        // Base64.DEFAULT inserts line breaks every 76 characters and ends with one, so the text
        // spans several lines.
        return new String(Base64.encode(output.toByteArray(), Base64.DEFAULT));
    }
}
