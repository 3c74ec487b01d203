/*
 * Supplies ViewPager pages, one PhotoView per image URL, with pictures loaded through ImageLoader.
 * Every page view is registered with the PhotoImage listener when it is created and unregistered
 * when it is destroyed, so the listener tracks exactly the live pages. clear() drops the loader,
 * the listener and the context, so no page may be created or destroyed after it.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltarel.interfaces.PhotoImage;
import com.peltarel.manager.ToolsManager;
import com.peltarel.view.R;
import com.peltarel.widget.MyNoScrollListView;
import com.peltarel.widget.scaleableimageview.PhotoView;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.util.ArrayList;

public class VendorAdAdapter extends PagerAdapter {

	private final String TAG = "VendorAdAdapter";
	private int mPos;
	private ImageLoader mImageLoader;
	private ArrayList<String> images;
	private Context mContext;
	private int mScreenWidth;
	private PhotoImage mPhotoImage;

	public VendorAdAdapter(Context context, ArrayList<String> imagUrls,
			int viewPagerHeight, MyNoScrollListView list, PhotoImage listener) {
		mPhotoImage = listener;
		mContext = context;
		images = imagUrls;
		mScreenWidth = ToolsManager.getInstance().getScreenWidth();
		mImageLoader = new ImageLoader(context, true);
		mImageLoader.setHeight(0, mScreenWidth);
		mImageLoader.setPhotoListener(mPhotoImage);
	}

	public void setPosition(int position) {
		mPos = position;
	}

	public void clear() {
		mImageLoader.clearCache();
		mImageLoader = null;
		mPhotoImage = null;
		mContext = null;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so a plain identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the PhotoView returned by instantiateItem; the listener forgets it before the
		// container drops it.
		mPhotoImage.removeImageView((ImageView) object);
		container.removeView((ImageView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView view = (PhotoView) View.inflate(
				mContext,
				R.layout.ui_photo_viewpager_item, null);
		String url = images.get(position);
		// A null or empty URL skips loading, but the page is still created and added.
		if (url != null) {
			try {
				if (!url.equals("")) {
					mImageLoader.DisplayImage(url, view, false);
				}
			} catch (OutOfMemoryError e) {
				mImageLoader.clearCache();
			}
		}
		mPhotoImage.addImageView(view);
		view.setTag(Integer.valueOf(position));
		// Inserted at index 0 of the container; the tag set above keeps the page's adapter
		// position.
		container.addView(view, 0);
		return view;
	}

}
