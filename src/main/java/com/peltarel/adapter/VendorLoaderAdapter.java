/*
 * Binds vendor entries from a JSONArray to list rows showing a picture, title, distance and a
 * visit summary. The row count is kept in its own field: the constructor takes it as given, and
 * updateList caps it at five entries. Rows alternate between two background colours, and pictures
 * go through ImageLoader with the busy flag from setFlagBusy. clear() drops the loader, data and
 * context.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.view.R;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorLoaderAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray data;
	/**
	 * Row count, kept separately from data.length(); it can differ from the array's size.
	 */
	private int mCount;
	private ImageLoader mImageLoader;
	private boolean mBusy = false;
	private static final String TAG = "LoaderAdapter";
	private int mWhich;

	public VendorLoaderAdapter(int count, Context context, JSONArray d, int which) {
		mWhich = which;
		mCount = count;
		mContext = context;
		data = d;
		mImageLoader = new ImageLoader(context, false);
	}

	public void setFlagBusy(boolean flag) {
		mBusy = flag;
	}

	public void updateList(JSONArray d) {
		data = d;
		// Example: an array of 8 entries gives 5 rows; an array of 3 gives 3 rows.
		if (d.length() > 5) {
			mCount = 5;
		} else {
			mCount = d.length();
		}
	}

	public void clear() {
		mImageLoader.clearCache();
		mImageLoader = null;
		data = null;
		mContext = null;
	}

	public int getCount() {
		return mCount;
	}

	public Object getItem(int position) {
		// Returns the position itself, not the JSON entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflate
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_vendorlist, null);
			viewHolder = new ViewHolder();
			viewHolder.text = ((TextView) convertView.findViewById(R.id.tv_vendor));
			viewHolder.distance = ((TextView) convertView.findViewById(R.id.tv_distance));
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image_forlist);
			viewHolder.txtHasRegistered = (ImageView) convertView.findViewById(R.id.txt_has_registered);
			viewHolder.txtSign = ((TextView) convertView.findViewById(R.id.tv_cengnums));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// The modulo wraps only the picture lookup. The text fields below read
			// data.getJSONObject(position) without wrapping.
			String url = data.getJSONObject(position % (data.length()))
					.getString("imgurl");
			// 非200X200的图片地址，将结尾的"00.JPEG"改为"0.JPEG"
			if(!url.endsWith("200X200.JPEG")){
				if(url.endsWith("00.JPEG")){
					url=url.replace("00.JPEG", "0.JPEG");
				}
			}
			// The placeholder is set before loading so a recycled row does not keep the old
			// picture.
			viewHolder.image.setImageResource(R.drawable.icon_default_melnotix_200);// 默认图
			
			// Odd positions get a light grey background and even positions white, giving striped
			// rows.
			if (position % 2 == 1) { 
				convertView.setBackgroundColor(Color.parseColor("#F7F7F7")); 
			} else { 
				convertView.setBackgroundColor(Color.WHITE); 
			} 
			// While the list is busy (set by setFlagBusy) pictures come from the cache only.
			mImageLoader.DisplayImage(url, viewHolder.image, mBusy);

			JSONObject jsonObject = data.getJSONObject(position);
			viewHolder.text.setText(jsonObject.getString("title"));
			String info = jsonObject.getString("info");
			
			if (info.startsWith("WI-FI")) {
				info =info.replace("WI-FI", "WiFi");
			}
			viewHolder.distance.setText(jsonObject.getString("distance") + " m");//直线距离
			// Missing fields count as 0. Example: userNum 3 and cengTimes 7 give "3人来过(蹭过7次)".
			int pc = jsonObject.optInt("userNum", 0);//几个人来过
			int ct = jsonObject.optInt("cengTimes", 0);//蹭过多少次
			String str = String.format("%d人来过(蹭过%d次)", pc, ct);
			viewHolder.txtSign.setText(str);
		} catch (JSONException e) {
			Log.e("JSON", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("JSON", e.getMessage(), e);
		}
		return convertView;
	}

	/**
	 * List's text and image View holding elements
	 */
	static class ViewHolder {
		TextView text;
		TextView distance;
		ImageView image;
		public ImageView txtHasRegistered;
		TextView txtSign;
	}
}
