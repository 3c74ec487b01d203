/*
 * Shows a swipeable, zoomable gallery of image items passed in the launching intent, starting at a
 * given index, with a page counter and delete and finish buttons. Items flagged isSelected are
 * deleted only from the in-memory list; other items are first deleted on the server by a form
 * POST, and the list is trimmed in its success callback. current_index is shared state: page
 * selection and both delete paths update it, and the adapter reports every page as changed so the
 * pager rebuilds after a removal. Finish, the back key and emptying the list each hand the current
 * list back to the caller with RESULT_FIRST_USER.
 */
package com.peltarel.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peltarel.utils.AsyncHttpCilentUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.view.R;
import com.peltarel.widget.ViewPagerFixed;
import com.peltarel.widget.scaleableimageview.PhotoView;
import com.melnotix.lazyloaddemo.cache.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PhotoActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPagerFixed viewPager;
	private ArrayList<ImageItem> allImages;
	private int current_index = 0;
	private TextView pageText;
	private Button btn_delete, btn_finish;
	private ViewPagerAdapter adapter;
	private Context mContext;
	private long mVendorId;
	private int type;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		mContext = this;
		type = getIntent().getIntExtra("type", 1);
		String str_vendorId = getIntent().getStringExtra("mVendorId");
		// The "mVendorId" extra must hold a decimal string, because a missing extra becomes the
		// text "null" and parseLong throws.
		mVendorId = Long.parseLong("" + str_vendorId);
		// The list must be present, since findViews reads its size straight away.
		allImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra(
				"vendorImages");
		// "ID" is the zero-based page to open first, defaulting to the first image.
		current_index = getIntent().getIntExtra("ID", 0);
		// The loader is built before findViews and bandActions because the adapter uses it as soon
		// as it is attached.
		mImageLoader = new ImageLoader(mContext, true);
		findViews();
		bandActions();
	}

	private void findViews() {
		viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
		pageText = (TextView) findViewById(R.id.tv_image_index);
		btn_delete = (Button) findViewById(R.id.btn_image_delete);
		btn_finish = (Button) findViewById(R.id.btn_image_finish);
		// The counter is one-based: index 2 of 5 images shows "3/5".
		pageText.setText((current_index + 1) + "/" + allImages.size());
	}

	private void bandActions() {
		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(current_index);
		viewPager.setOnPageChangeListener(this);
		viewPager.setEnabled(false);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (allImages.size() != 0 && current_index < allImages.size()) {
					ImageItem imageItem = allImages.get(current_index);
					// Selected items are dropped locally with no server call; unselected ones go
					// through deletePicture, which removes them only once the server replies.
					if (imageItem.isSelected) {
						allImages.remove(current_index);
						if (allImages.size() == 0) {
							Intent intent = new Intent();
							intent.putExtra("vendorImages", allImages);
							setResult(Activity.RESULT_FIRST_USER, intent);
							finish();
						}
						// The page steps back one, stopping at 0: deleting index 3 of 5 leaves 4
						// items and shows "3/4" at index 2, while deleting index 0 stays on index
						// 0.
						int currentIndex = 0;
						if (current_index > 0) {
							currentIndex = current_index - 1;
						}
						current_index = currentIndex;
						pageText.setText((currentIndex + 1) + "/" + allImages.size());
						// Because getItemPosition returns POSITION_NONE, this call makes the pager
						// destroy and rebuild every page, so the removed image disappears.
						adapter.notifyDataSetChanged();
						viewPager.setCurrentItem(currentIndex);
					} else {
						deletePicture(imageItem);
					}
				}
			}

		});
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("vendorImages", allImages);
				setResult(Activity.RESULT_FIRST_USER, intent);
				finish();
			}
		});

	}

	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The modulo keeps the index inside the list; for any position below getCount it
			// yields the position itself.
			ImageItem item = allImages.get(position % allImages.size());
			View imgLayout = LayoutInflater.from(mContext).inflate(
					R.layout.iv_vendor_single_image, null);
			PhotoView img = (PhotoView) imgLayout
					.findViewById(R.id.iv_singleimage);
			img.setZoomable(true);

			if (mImageLoader == null) {
				mImageLoader = new ImageLoader(mContext, true);
			}
			mImageLoader.DisplayImage(item.imagePath, img, false);
			container.addView(imgLayout);
			return imgLayout;
		}

		@Override
		public int getCount() {
			return allImages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page matches its key only when the key is that exact view, as returned by
			// instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the result is set here; returning super.onKeyDown lets the default back handling
		// close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("vendorImages", allImages);
			setResult(Activity.RESULT_FIRST_USER, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void deletePicture(ImageItem imageItem) {
		if (!imageItem.isSelected) {
			try {
				// If the progress dialog cannot be shown, the method returns before sending any
				// request.
				RuntimeUtils.showProgressBar(mContext, "正在删除中", "请稍后...", true);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			String url = "http://203.0.113.1//fragment/delVendorPhoto";
			AsyncHttpClient httpClient = AsyncHttpCilentUtil.getInstance();
			RequestParams params = new RequestParams();
			params.put("vendorId", Long.valueOf(mVendorId));
			// The server gets only the text after the last slash: "a/b/c.jpg" sends "c.jpg", and a
			// path with no slash is sent whole because lastIndexOf returns -1.
			int index = imageItem.imagePath.lastIndexOf("/");
			String fileName = imageItem.imagePath.substring(index + 1,
					imageItem.imagePath.length());
			params.put("fileName", fileName);
			httpClient.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int status, String bodyAsString) {
					// The item removed is the one at current_index when the response arrives,
					// which onPageSelected keeps in step with the visible page.
					if (allImages.size() > 0) {
						allImages.remove(current_index);
					} else {
						Intent intent = new Intent();
						intent.putExtra("vendorImages", allImages);
						setResult(Activity.RESULT_FIRST_USER, intent);
						finish();
					}
					if (allImages.size() == 0) {
						Intent intent = new Intent();
						intent.putExtra("vendorImages", allImages);
						setResult(Activity.RESULT_FIRST_USER, intent);
						finish();
					}
					int currentIndex = 0;
					if (current_index > 0) {
						currentIndex = current_index - 1;
					}
					current_index = currentIndex;
					pageText.setText((currentIndex + 1) + "/" + allImages.size());
					adapter.notifyDataSetChanged();
					viewPager.setCurrentItem(currentIndex);

				}

				@Deprecated
				@Override
				public void onFailure(Throwable error, String content) {

				}

				@Override
				public void onFinish() {
					// The library calls onFinish after both success and failure, so the progress
					// dialog is closed either way.
					try {
						RuntimeUtils.closeProgressBar();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps current_index on the visible page, which both delete paths rely on to pick the
		// item to remove.
		current_index = arg0;
		pageText.setText((arg0 + 1) + "/" + allImages.size());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
