/*
 * Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (jar only, no registry serves it).
 * display() loads the image at a URL (http/https) or file path on a worker thread, keeps it in a
 * small memory cache and sets it on the ImageView on the main thread, unless the view has since been
 * asked to show another image. A failed load leaves the view as it was.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService loader = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String uri) {
        if (view == null || uri == null || uri.isEmpty()) {
            return;
        }
        Bitmap cached = cache.get(uri);
        if (cached != null) {
            pending.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        pending.put(view, uri);
        loader.execute(() -> {
            final Bitmap bitmap = load(uri);
            if (bitmap == null) {
                return;
            }
            cache.put(uri, bitmap);
            mainHandler.post(() -> {
                if (uri.equals(pending.get(view))) {
                    pending.remove(view);
                    view.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap load(String uri) {
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            }
            return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
        } catch (Exception e) {
            Log.w(TAG, "load failed: " + uri, e);
            return null;
        }
    }
}
