/*
 * Process-wide map from image id to a softly referenced Bitmap, so the garbage collector may drop
 * cached images under memory pressure.
 */
package app.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 缓存图片
 */
public class BitmapCache {

    private static BitmapCache instance;
    private HashMap<String, SoftReference<Bitmap>> cache;

    private BitmapCache() {
        cache = new HashMap<>();
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * 清空所有的缓存数据
     */
    public void clear() {
        cache.clear();
    }

    /**
     * 获取指定Id的Bitmap
     * @param id 图片的id
     * @return 图片的Bitmap数据
     */
    public Bitmap get(String id) {
        // Returns null both for an unknown id and for an entry whose bitmap was already reclaimed;
        // that entry stays in the map until put or clear replaces it.
        SoftReference<Bitmap> bitmapReference = cache.get(id);
        if (bitmapReference != null) {
            return bitmapReference.get();
        }
        return null;
    }

    /**
     * 存放一个图片的缓存
     * @param id 图片的Id
     * @param bitmap 图片的数据
     */
    public void put(String id, Bitmap bitmap) {
        cache.put(id, new SoftReference<>(bitmap));
    }
}
