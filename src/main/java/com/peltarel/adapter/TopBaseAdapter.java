/*
 * Binds a list of TopInfo records to ranking-list rows, each showing a like count, a text and a
 * thumbnail. The thumbnail is loaded through ImageLoader at a fixed square size read from a
 * dimension resource. getView inflates the row layout only when no recycled view is given, and
 * keeps the child views in a Holder stored as the view's tag. clear() releases the image cache,
 * the list and the context; after it, getCount reports 0 rows.
 */
package com.peltarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.model.ThumbInfo;
import com.peltarel.model.TopInfo;
import com.peltarel.view.R;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.util.ArrayList;

/**
 * 排行列表的Adapter
 */
public class TopBaseAdapter extends BaseAdapter {

	static final String TAG = "TopBaseAdapter";

	private ArrayList<TopInfo> list = null;

	private Context context;

	private ImageLoader mImageLoader;

	private Point mPoint;

	public TopBaseAdapter(Context context, ArrayList<TopInfo> list) {
		this.context = context;
		this.list = list;
		mImageLoader = new ImageLoader(context, true);
		int iconsize = context.getResources().getDimensionPixelSize(
				R.dimen.d_vendordetail_newest_iv_width);
		// Square target size for every thumbnail, with both sides equal to the same dimension
		// resource.
		mPoint = new Point(iconsize, iconsize);
	}

	/**
	 * After this, list is null, so getCount returns 0 and getItem returns null.
	 */
	public void clear() {
		mImageLoader.clearCache();
		mImageLoader = null;
		if (list != null) {
			list.clear();
			list = null;
		}
		context = null;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			// The cast requires the adapter to have been built with an Activity, not just any
			// Context.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.top_item, null);
			holder = new Holder();
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.top_item_icon));
			holder.goodPoint = ((TextView) convertView
					.findViewById(R.id.top_item_count));
			holder.discussContent = ((TextView) convertView
					.findViewById(R.id.top_item_name));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TopInfo topInfo = (TopInfo) getItem(position);
		if (topInfo == null) {
			return convertView;
		}
		String point = topInfo.getGoodPoint();
		// getGoodPoint must hold a plain integer or parseInt throws. Example: 12345 becomes
		// 12345/1000 = 12, shown as "12k". 10000 itself stays "10000" because the test is strictly
		// greater.
		int pointCount = Integer.parseInt(topInfo.getGoodPoint());
		// 超过一万的点赞数以k为单位显示
		if (pointCount > 10000) {
			point = pointCount / 1000 + "k";
		}
		holder.goodPoint.setText(point);
		holder.discussContent.setText(topInfo.getDiscussContent());
		ThumbInfo thumbInfo = topInfo.getThumbInfo();
		if (thumbInfo != null) {
			// 图标
			holder.icon.setImageResource(R.drawable.icon_default_melnotix);
			if (thumbInfo.getFilePath() != null) {
				mImageLoader.DisplayImage(thumbInfo.getFilePath(), holder.icon,
						false, mPoint, null);
			}
		}
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are ignored rather than passed to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	private class Holder {

		TextView goodPoint;

		TextView discussContent;

		ImageView icon;
	}
}
