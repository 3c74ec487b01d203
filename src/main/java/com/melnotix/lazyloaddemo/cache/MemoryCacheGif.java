/*
 * Keeps decoded GIF drawables in memory, keyed by id and backed by files in private internal
 * storage. getGif serves an entry from the map; on a miss it reads the file named after the id's
 * last path segment, decodes it and caches it. put(String, byte[]) decodes the bytes, caches the
 * drawable and writes the file. Every insert adds the drawable's frame byte count to size, and
 * checkSize then evicts the least recently accessed entries until size is back within limit.
 */
package com.melnotix.lazyloaddemo.cache;

import android.text.TextUtils;
import android.util.Log;

import com.peltarel.utils.ELog;
import com.melnotix.lazyloaddemo.util.FileHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 
 * @ClassName: MemoryCacheGif
 * 
 * @Description: gif 二级cache
 * 
 */
public class MemoryCacheGif {
    private static final String TAG = "MemoryCache";

    private static MemoryCacheGif instance = null;
    /**
     * Access-ordered LinkedHashMap (third argument true): each get or put moves the key to the
     * end, so iteration starts at the least recently used entry.
     */
    private Map<String, GifDrawable> gifCache = Collections.synchronizedMap(new LinkedHashMap<String, GifDrawable>(10,
                    1.5f, true));

    private long size = 0;
    /**
     * The constructor always replaces this starting value.
     */
    private long limit = 10 * 1024 * 1024;// 10M

    private MemoryCacheGif() {
        // The limit is the smaller of a quarter of the maximum heap and 10,000,000 bytes. For
        // example, a 32 MiB heap gives 8,388,608 bytes, and a 256 MiB heap gives 10,000,000.
        long maxSize = Runtime.getRuntime().maxMemory() / 4;
        if (maxSize > 10 * 1000 * 1000)
            setLimit(10 * 1000 * 1000);
        else
            setLimit(maxSize);
    }

    public static synchronized MemoryCacheGif getInstance() {
        if (instance == null) {
            instance = new MemoryCacheGif();
        }
        return instance;
    }

    private void setLimit(long new_limit) {
        limit = new_limit;
        Log.i(TAG, "MemoryCache will use up to " + limit / 1024. / 1024. + "MB");
    }

    public GifDrawable getGif(String id) {
        GifDrawable result = null;
        try {
            if (!gifCache.containsKey(id)) {
                // The file name is the text after the last '/': id "a/b/c.gif" reads "c.gif". With
                // no '/', lastIndexOf returns -1 and the whole id is used.
                byte[] inbytes = FileHelper.readInternalStoragePrivate(id.subSequence(id.lastIndexOf("/") + 1, id.length())
                                .toString());
                if (inbytes != null && inbytes.length > 0) {
                    try {
                        ELog.d(id + "-----get from sdcard");
                        result = new GifDrawable(inbytes);
                        put(id, result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                result = gifCache.get(id);
            }
        } catch (NullPointerException ex) {
            // fail to get bitmap
            result = null;
        }
        return result;
    }

    private void put(String id, GifDrawable gifBitmap) {
        try {
            // Replacing an id first subtracts the old drawable's bytes, so size stays equal to the
            // sum over the entries held.
            if (gifCache.containsKey(id))
                size -= getSizeInBytes(gifCache.get(id));
            gifCache.put(id, gifBitmap);
            size += getSizeInBytes(gifBitmap);
            ELog.d(id + "-----put memory");
            checkSize();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void put(String id, byte[] inbytes) {
        if (TextUtils.isEmpty(id))
            return;
        try {
            GifDrawable gifBitmap = new GifDrawable(inbytes);
            put(id, gifBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bytes are written to storage even when decoding fails, so a later getGif retries the
        // decode from that file.
        ELog.d(id + "-----put sdcard");
        FileHelper.writeInternalStoragePrivate(id.subSequence(id.lastIndexOf("/") + 1, id.length()).toString(), inbytes);
    }

    private void checkSize() {
        Log.i(TAG, "cache size=" + size + " length=" + gifCache.size());
        if (size > limit) {
            Iterator<Map.Entry<String, GifDrawable>> iter = gifCache.entrySet().iterator();// least recently accessed item
            // will be the first one
            // iterated
            while (iter.hasNext()) {
                Map.Entry<String, GifDrawable> entry = iter.next();
                // Each removed entry's bytes are subtracted before the check, so eviction stops as
                // soon as size is at or below limit.
                size -= getSizeInBytes(entry.getValue());
                iter.remove();
                if (size <= limit)
                    break;
            }
            Log.i(TAG, "Clean cache. New size " + gifCache.size());
        }
    }

    public void clear() {
        // clear recycles each drawable before dropping it, while clickClear only empties the map
        // and resets size.
        for (GifDrawable bitmap : gifCache.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        gifCache.clear();
        size = 0;
    }

    public void clickClear() {
        gifCache.clear();
        size = 0;
    }

    long getSizeInBytes(GifDrawable bitmap) {
        if (bitmap == null)
            return 0;
        return bitmap.getFrameByteCount();
    }

}
