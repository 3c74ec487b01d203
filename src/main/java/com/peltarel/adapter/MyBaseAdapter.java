package com.peltarel.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.melnotix.lazyloaddemo.cache.ImageLoader;

/**
 * Base of the adapters that load pictures: keeps the context and an image loader for the rows.
 */
public abstract class MyBaseAdapter extends BaseAdapter
{
	protected Context mContext;

	protected ImageLoader mImageLoader;

	/**
	 * isBigImage is handed to the ImageLoader(Context, boolean isBigImage) constructor as is.
	 */
	public MyBaseAdapter(Context context, boolean isBigImage)
	{
		mContext = context;
		mImageLoader = new ImageLoader(context, isBigImage);
	}

	/**
	 * Releases the loader's cached pictures. The loader stays usable, so rows bound later still
	 * load.
	 */
	public void clear()
	{
		if (mImageLoader != null)
		{
			mImageLoader.clearCache();
		}
	}
}
