/*
 * Serves images through a three-thread pool. loadImage checks the memory cache; otherwise fetch
 * resolves the uri to a file, using a local path as it is and passing a URL through the disk
 * cache. The decoded bitmap is then stored and handed back via UIHandler. displayImage records the
 * last uri asked for each view, so a late result cannot overwrite a newer one. load shares fetch
 * but hands back the file.
 */
package com.rallarix.common.modules.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.rallarix.common.app.BaseApplication;
import com.rallarix.common.modules.asynchandler.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from an http(s) URL or a local path, with a memory cache and a disk cache of the
 * downloaded files. Callbacks run on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * LruCache counts entries by default, so this holds at most 32 bitmaps whatever their size.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<>(32);
    /**
     * Weak keys drop entries for views that are no longer referenced elsewhere.
     */
    private final Map<ImageView, String> requested = new WeakHashMap<>();

    public interface ImageLoadCallback<T> {
        void onLoaded(T result);
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(String uri, ImageView view) {
        displayImage(uri, view, 0);
    }

    /**
     * Shows the placeholder at once, then the image when it has loaded, unless the view has been
     * given another image since.
     */
    public void displayImage(final String uri, final ImageView view, int placeholderRes) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        // String.valueOf turns a null uri into the text null, so a view asked for null still
        // replaces any earlier request and ignores that request's result.
        requested.put(view, String.valueOf(uri));
        loadImage(uri, new ImageLoadCallback<Bitmap>() {
            @Override
            public void onLoaded(Bitmap result) {
                // Compares against the latest uri for this view: when a recycled list row has
                // moved on to another image, the older result is dropped.
                if (result != null && String.valueOf(uri).equals(requested.get(view))) {
                    view.setImageBitmap(result);
                }
            }
        });
    }

    /**
     * Downloads to the disk cache; the callback gets the file (null when it can't be had).
     */
    public void load(final String url, int width, int height, final ImageLoadCallback<File> cb) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the main thread even when fetch fails and delivers null.
                deliver(cb, fetch(url));
            }
        });
    }

    public void loadImage(final String uri, final ImageLoadCallback<Bitmap> cb) {
        // For a null or empty uri the callback is never called.
        if (uri == null || uri.isEmpty()) {
            return;
        }
        Bitmap cached = memory.get(uri);
        if (cached != null) {
            // A memory hit calls back at once on the calling thread, not through the main-thread
            // post.
            cb.onLoaded(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = fetch(uri);
                Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    memory.put(uri, bitmap);
                }
                deliver(cb, bitmap);
            }
        });
    }

    public void clearCache() {
        memory.evictAll();
        // Removes only downloaded files; local files that fetch returned as they are stay
        // untouched.
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static <T> void deliver(final ImageLoadCallback<T> cb, final T result) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.onLoaded(result);
            }
        });
    }

    private static File cacheDir() {
        File dir = new File(BaseApplication.getContext().getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /**
     * A local path as it is; a URL from the disk cache, downloading it first when missing.
     */
    private static File fetch(String uri) {
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            File local = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
            return local.exists() ? local : null;
        }
        // The name joins the hex hash code and the length, so a 40-character URL maps to <hex>_40.
        // The length separates most URLs that share a hash.
        File file = new File(cacheDir(), Integer.toHexString(uri.hashCode()) + "_" + uri.length());
        if (file.exists()) {
            return file;
        }
        // Writing goes to a .part file first, so the exists check above never takes an interrupted
        // download for a finished file.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return part.renameTo(file) ? file : null;
        } catch (IOException e) {
            // Removes a partly written file so the next call downloads afresh.
            part.delete();
            return null;
        }
    }
}
