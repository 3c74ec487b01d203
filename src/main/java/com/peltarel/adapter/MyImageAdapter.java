package com.peltarel.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnotix.lazyloaddemo.cache.ImageLoader;
import com.peltarel.manager.ToolsManager;
import com.peltarel.model.ProductInfo;
import com.peltarel.view.R;

import java.util.ArrayList;

/**
 * Big pictures of products, one page per product (ShowBigImageActivity).
 */
public class MyImageAdapter extends PagerAdapter
{
	private Activity mActivity;
	private ArrayList<ProductInfo> mList;
	private ImageLoader mImageLoader;

	public MyImageAdapter(Activity activity, ArrayList<ProductInfo> list)
	{
		mActivity = activity;
		mList = list;
		mImageLoader = new ImageLoader(activity, true);
		// Pictures are scaled to the screen width.
		mImageLoader.setHeight(0, ToolsManager.getInstance().getScreenWidth());
	}

	/**
	 * Releases the cached pictures; the adapter cannot load pictures afterwards.
	 */
	public void clear()
	{
		if (mImageLoader != null)
		{
			mImageLoader.clearCache();
			mImageLoader = null;
		}
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView view = (ImageView) View.inflate(mActivity, R.layout.ui_photo_viewpager_item, null);
		String url = mList.get(position).getImg();
		if (mImageLoader != null && !TextUtils.isEmpty(url))
		{
			try
			{
				mImageLoader.DisplayImage(url, view, false);
			}
			catch (OutOfMemoryError e)
			{
				mImageLoader.clearCache();
			}
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
