package com.melnotix.lazyloaddemo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.melnotix.lazyloaddemo.util.FileHelper;
import com.peltarel.interfaces.HeadIconDisListener;
import com.peltarel.interfaces.PhotoImage;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 图片异步加载: loads an image from an http url (or a local file path) on a background thread,
 * keeps it in a memory cache and a file cache (FileCache), and shows it in the ImageView or hands
 * it to the listener on the main thread. A gif loader (third constructor argument) keeps ".gif"
 * urls as GifDrawable through MemoryCacheGif.
 */
public class ImageLoader {

    /** Steps of one load; every call comes on the main thread. */
    public interface ImageDownLoadLister {
        void onStartLoad(String url, ImageView imageView);

        void onFailLoad(String url, ImageView imageView);

        void onCompleteLoad(String url, ImageView imageView, Bitmap bitmap);

        void onCompleteGifLoad(String url, ImageView imageView, GifDrawable gifDrawable);

        /** The url is empty: there is no image to load. */
        void onNoImgLoad(ImageView imageView);
    }

    private static final int TIMEOUT = 15000;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);
    /** Decoded bitmaps of all loaders, keyed by url and decode size; an eighth of the heap. */
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The url each view waits for, so a recycled view does not get an older image. */
    private final Map<ImageView, String> mImageViews = Collections.synchronizedMap(
            new WeakHashMap<ImageView, String>());
    private final AbstractFileCache mFileCache;
    private final boolean mIsBigImage;
    private final boolean mIsGif;
    private final int mScreenWidth;
    private final int mScreenHeight;
    private int mHeight;
    private int mWidth;
    private boolean mIsShowAlbum;
    private PhotoImage mPhotoListener;

    public ImageLoader(Context context) {
        this(context, false, false);
    }

    /**
     * @param isBigImage true decodes up to the screen size; false decodes thumbnails of at most a
     *                   third of the screen width (unless setHeight or a Point gives the size)
     */
    public ImageLoader(Context context, boolean isBigImage) {
        this(context, isBigImage, false);
    }

    /**
     * @param isGif true loads ".gif" urls as animated GifDrawable
     */
    public ImageLoader(Context context, boolean isBigImage, boolean isGif) {
        mFileCache = new FileCache(context);
        mIsBigImage = isBigImage;
        mIsGif = isGif;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    /** Decode size of the following loads; 0 leaves that side free. */
    public void setHeight(int height, int width) {
        mHeight = height;
        mWidth = width;
    }

    /** The loader shows the phone's album: small thumbnails of local files. */
    public void setIsShowAlbum() {
        mIsShowAlbum = true;
    }

    /** Told (removed, then added again) about each view whose image has been set. */
    public void setPhotoListener(PhotoImage listener) {
        mPhotoListener = listener;
    }

    /**
     * Shows the image of url in imageView.
     *
     * @param isLoadOnlyFromCache true shows only an image already cached, without network
     */
    public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
        DisplayImage(url, imageView, isLoadOnlyFromCache, null, null);
    }

    /**
     * @param isFitView true decodes the image at the size the view has now (when laid out)
     */
    public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache, boolean isFitView) {
        Point size = null;
        if (isFitView && imageView != null && imageView.getWidth() > 0) {
            size = new Point(imageView.getWidth(), imageView.getHeight());
        }
        DisplayImage(url, imageView, isLoadOnlyFromCache, size, null);
    }

    /**
     * Head icons: listener.onShowLocalPath() shows the local copy at once, then the image of url
     * replaces it when loaded.
     */
    public void DisplayImage(HeadIconDisListener listener, String url, ImageView imageView, boolean isLoadOnlyFromCache) {
        if (listener != null) {
            listener.onShowLocalPath();
        }
        // An empty url only drops the view's pending load, so that it keeps the local copy.
        DisplayImage(url, imageView, isLoadOnlyFromCache, null, null);
    }

    /**
     * Loads url. With a listener, the listener gets the result and shows it; without one, the
     * image is set into imageView. imageView may be null (download only). A cache-only load that
     * finds nothing cached ends with the listener's onFailLoad.
     *
     * @param size decode size (x width, y height), or null for the loader's default
     */
    public void DisplayImage(final String url, final ImageView imageView, boolean isLoadOnlyFromCache,
                             Point size, final ImageDownLoadLister listener) {
        if (TextUtils.isEmpty(url)) {
            if (imageView != null) {
                mImageViews.remove(imageView);
            }
            if (listener != null) {
                listener.onNoImgLoad(imageView);
            }
            return;
        }
        if (imageView != null) {
            mImageViews.put(imageView, url);
        }
        if (listener != null) {
            listener.onStartLoad(url, imageView);
        }
        if (isGifUrl(url)) {
            GifDrawable gif = MemoryCacheGif.getInstance().getGif(url);
            if (gif != null) {
                showGif(url, imageView, gif, listener);
            } else if (!isLoadOnlyFromCache) {
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        byte[] bytes = download(url);
                        GifDrawable loaded = null;
                        if (bytes != null) {
                            MemoryCacheGif.getInstance().put(url, bytes);
                            loaded = MemoryCacheGif.getInstance().getGif(url);
                        }
                        final GifDrawable result = loaded;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    showGif(url, imageView, result, listener);
                                } else if (listener != null) {
                                    listener.onFailLoad(url, imageView);
                                }
                            }
                        });
                    }
                });
            } else if (listener != null) {
                listener.onFailLoad(url, imageView);
            }
            return;
        }
        final Point target = targetSize(size);
        Bitmap bitmap = cached(url, target);
        if (bitmap != null) {
            showBitmap(url, imageView, bitmap, listener);
        } else if (!isLoadOnlyFromCache) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap result = loadBitmap(url, target);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                showBitmap(url, imageView, result, listener);
                            } else if (listener != null) {
                                listener.onFailLoad(url, imageView);
                            }
                        }
                    });
                }
            });
        } else if (listener != null) {
            listener.onFailLoad(url, imageView);
        }
    }

    /**
     * Returns the bitmap of url at once: from the caches, else from the network (on a worker
     * thread when called on the main thread, which waits for it). Null on failure.
     */
    public Bitmap getBitmap(final String url, ImageView imageView, boolean isLoadOnlyFromCache, Point size) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final Point target = targetSize(size);
        Bitmap bitmap = cached(url, target);
        if (bitmap != null || isLoadOnlyFromCache) {
            return bitmap;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return loadBitmap(url, target);
        }
        try {
            return EXECUTOR.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return loadBitmap(url, target);
                }
            }).get(TIMEOUT * 2, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Empties the memory cache (the file cache stays). */
    public void clearCache() {
        MEMORY_CACHE.evictAll();
        MemoryCacheGif.getInstance().clickClear();
    }

    private boolean isGifUrl(String url) {
        return mIsGif && url.toLowerCase().endsWith(".gif");
    }

    private Point targetSize(Point size) {
        if (size != null && (size.x > 0 || size.y > 0)) {
            return size;
        }
        if (mWidth > 0 || mHeight > 0) {
            return new Point(mWidth, mHeight);
        }
        if (mIsShowAlbum) {
            return new Point(mScreenWidth / 4, mScreenWidth / 4);
        }
        if (mIsBigImage) {
            return new Point(mScreenWidth, mScreenHeight);
        }
        return new Point(mScreenWidth / 3, mScreenWidth / 3);
    }

    private static String key(String url, Point size) {
        return url + "#" + size.x + "x" + size.y;
    }

    /** Local file, file cache or network, in that order; the result goes to the memory cache. */
    private Bitmap loadBitmap(String url, Point target) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
                return cache(url, target, decode(null, path, target));
            }
            String path = mFileCache.getSavePath(url);
            if (new File(path).exists()) {
                return cache(url, target, decode(null, path, target));
            }
            byte[] bytes = download(url);
            if (bytes == null) {
                return null;
            }
            FileHelper.writeFile(path, bytes);
            return cache(url, target, decode(bytes, null, target));
        } catch (OutOfMemoryError e) {
            clearCache();
            return null;
        }
    }

    /** The cached bitmap, unless a caller has recycled it (ShowBigPictureActivity does). */
    private static Bitmap cached(String url, Point target) {
        Bitmap bitmap = MEMORY_CACHE.get(key(url, target));
        if (bitmap != null && bitmap.isRecycled()) {
            MEMORY_CACHE.remove(key(url, target));
            return null;
        }
        return bitmap;
    }

    private static Bitmap cache(String url, Point target, Bitmap bitmap) {
        if (bitmap != null) {
            MEMORY_CACHE.put(key(url, target), bitmap);
        }
        return bitmap;
    }

    /** Decodes bytes or the file at path, sampled down to about the target size. */
    private static Bitmap decode(byte[] bytes, String path, Point target) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (bytes != null) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } else {
            BitmapFactory.decodeFile(path, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (sample < 64 && fits(options.outWidth / (sample * 2), options.outHeight / (sample * 2), target)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options)
                : BitmapFactory.decodeFile(path, options);
    }

    /** True when a w x h image still covers the target on each side it names. */
    private static boolean fits(int w, int h, Point target) {
        return (target.x <= 0 || w >= target.x) && (target.y <= 0 || h >= target.y);
    }

    /** The bytes at url, or null on any failure. */
    private static byte[] download(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            return FileHelper.readAll(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** True when the view has been handed another url since this load began. */
    private boolean isReused(ImageView imageView, String url) {
        String wanted = mImageViews.get(imageView);
        return wanted == null || !wanted.equals(url);
    }

    private void showBitmap(String url, ImageView imageView, Bitmap bitmap, ImageDownLoadLister listener) {
        if (listener != null) {
            listener.onCompleteLoad(url, imageView, bitmap);
        } else if (imageView != null && !isReused(imageView, url)) {
            imageView.setImageBitmap(bitmap);
            if (mPhotoListener != null) {
                mPhotoListener.removeImageView(imageView);
                mPhotoListener.addImageView(imageView);
            }
        }
    }

    private void showGif(String url, ImageView imageView, GifDrawable gif, ImageDownLoadLister listener) {
        if (listener != null) {
            listener.onCompleteGifLoad(url, imageView, gif);
        } else if (imageView != null && !isReused(imageView, url)) {
            imageView.setImageDrawable(gif);
        }
    }
}
