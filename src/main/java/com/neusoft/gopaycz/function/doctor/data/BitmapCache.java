/*
 * In-memory image cache for Volley's ImageLoader, keyed by url, that evicts the least recently
 * used bitmaps once their total byte size exceeds the limit.
 */
package com.neusoft.gopaycz.function.doctor.data;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片加载的内存缓存，最多10M。
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public BitmapCache() {
        cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are in bytes, so the limit is 10485760; a 100x100 ARGB_8888 bitmap
                // typically counts 400 x 100 = 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
