/*
 * Chooses where a captured image goes and remembers that path in a static field; also moves files
 * between locations. The remembered path is process-wide and is replaced on each createImageFile
 * call.
 */
package com.rallarix.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image files and moves.
 */
public class FileUtils {
    private static String lastImagePath;

    /**
     * A new, empty image file in the app's pictures folder; its path is kept for
     * getLastImagePath.
     */
    public static File createImageFile(Context context) {
        // Null when external storage is not available, in which case the app's internal files
        // folder is used.
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        // Named by the current time in milliseconds, so two calls in the same millisecond give the
        // same path.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        lastImagePath = file.getAbsolutePath();
        return file;
    }

    public static String getLastImagePath() {
        return lastImagePath;
    }

    /**
     * Renames, or copies and deletes when a rename can't be done.
     */
    public static boolean moveOrCopyFile(File from, File to) {
        if (from == null || !from.exists()) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        // A rename fails across storage volumes, which is when the copy below runs.
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        // After a full copy, the result is whether the source could be deleted.
        return from.delete();
    }
}
