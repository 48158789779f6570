/*
 * Process-wide singleton that owns the LruCache; ImageLoadTask fills the cache from a background
 * thread through put.
 */
package com.myapp.Valentines.Day.Wallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Keeps decoded asset images in memory, by asset path, and has the missing ones loaded.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        // Keeps the application context, so the singleton never holds on to the activity it was
        // first created from.
        this.context = context.getApplicationContext();
        // An eighth of the heap, counted in bytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) instance = new ImageLoader(context);
        return instance;
    }

    /** Returns the cached image of the asset, or starts the task that loads it and returns null. */
    public BitmapDrawable getBitmap(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        // An AsyncTask runs only once, so each call needs a fresh task. Two misses for the same
        // path before the first load finishes start two loads.
        if (drawable == null) task.execute();
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
