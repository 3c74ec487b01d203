package com.peltarel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.peltarel.view.DemoApplication;

import java.io.File;

/**
 * The app's image loading over Universal Image Loader: images are cached in memory and on disk
 * (in RuntimeUtils.getCachePath, which the settings screen clears).
 */
public class Image
{
    private static Image instance;

    private Image()
    {
    }

    public static synchronized Image getInstance()
    {
        if (instance == null)
        {
            instance = new Image();
        }
        return instance;
    }

    /**
     * Sets the loader up once for the app; threadPriority is the priority of the loading threads
     * (Thread.MIN_PRIORITY 1 .. Thread.MAX_PRIORITY 10), e.g. 1 keeps them behind the UI.
     */
    public void init(int threadPriority)
    {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited())
        {
            return;
        }
        Context context = DemoApplication.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(threadPriority)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(new File(RuntimeUtils.getCachePath(context))))
                .defaultDisplayImageOptions(options(0))
                .build();
        loader.init(config);
    }

    /** Shows the image at url (http://, file://, ...) in imageView. */
    public void downLoadImage(ImageView imageView, String url)
    {
        downLoadImage(imageView, url, 0, null);
    }

    /** As downLoadImage(ImageView, String), showing defaultRes (0 = none) while loading or on failure. */
    public void downLoadImage(ImageView imageView, String url, int defaultRes)
    {
        downLoadImage(imageView, url, defaultRes, null);
    }

    /** As downLoadImage(ImageView, String, int), reporting the loading to listener (may be null). */
    public void downLoadImage(ImageView imageView, String url, int defaultRes, ImageLoadingListener listener)
    {
        ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes), listener);
    }

    /**
     * Stops the running loads and frees the memory cache when the main screen closes; the loader
     * stays set up (the application lives on) and the disk cache is kept.
     */
    public static void destory()
    {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited())
        {
            loader.stop();
            loader.clearMemoryCache();
        }
    }

    private static DisplayImageOptions options(int defaultRes)
    {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }
}
