/*
 * Gives an empty body to every ImageDownLoadLister callback, so a subclass overrides only the
 * events it cares about. Being abstract, it must be subclassed, often anonymously, before it can
 * be passed to the loader.
 */
package com.peltarel.interfaces;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melnotix.lazyloaddemo.cache.ImageLoader;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 对ImageDownLoadLister进行简单包装，方便快速调用
 */
public abstract class SimpleImageLoaderListener implements ImageLoader.ImageDownLoadLister {
    @Override
    public void onStartLoad(String path, ImageView imageView) {

    }

    @Override
    public void onFailLoad(String path, ImageView imageView) {

    }

    @Override
    public void onCompleteLoad(String path, ImageView imageView, Bitmap bitmap) {

    }

    @Override
    public void onCompleteGifLoad(String path, ImageView imageView, GifDrawable gifDrawable) {

    }


    @Override
    public void onNoImgLoad(ImageView imageView) {

    }
}
