/*
 * Binds a list of TopInfo entries to interactive_item rows, showing each poster's head photo,
 * name, type name, creation date, discussion text and an optional thumbnail through the inherited
 * image loader. The constructor reads the head and thumbnail pixel sizes from dimension resources
 * once, and these are passed as target sizes on every image load. setShowSingle cuts the row count
 * to at most one. onClick starts InteractMessageActivity with the TopInfo that getView stored on
 * the discussion icon's tag, so a row must be bound before its icon click can carry data.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltarel.activity.InteractMessageActivity;
import com.peltarel.model.ThumbInfo;
import com.peltarel.model.TopInfo;
import com.peltarel.model.UserInfo;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.CircleImageView;
import com.peltarel.widget.HeartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InteractBaseAdapter extends MyBaseAdapter implements View.OnClickListener{
	static final String TAG = "InteractBaseAdapter";
	private ArrayList<TopInfo> list;
	private UserInfo userInfo;
	private int mFlag;
	private Point mHeadPoint;
	private Point mLvPoint;
	private boolean isSingle;
	
	public InteractBaseAdapter(Context context, ArrayList<TopInfo> list) {
		super(context, true);
		this.list = list;
		userInfo = AppConfig.getIntance().getUserInfo();
		int headSize = context.getResources().getDimensionPixelSize(R.dimen.d_vendordetail_userhead);
		int lvSize = context.getResources().getDimensionPixelSize(R.dimen.d_vendordetail_lv_iv_height);
		// Both target sizes are square, with the same pixel size on each axis.
		mHeadPoint = new Point(headSize, headSize);
		mLvPoint = new Point(lvSize, lvSize);
	}

	public void setShowSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public void setFlag(int flag)
	{
		mFlag = flag;
	}
	
	@Override
	public void clear() {
		super.clear();
		// After clear() the sizes are null, so any later getView passes null target sizes to
		// DisplayImage.
		mLvPoint = null;
		mHeadPoint = null;
	}
	
	@Override
	public int getCount() {
		// in single mode at most one item is shown
		return list == null ? 0
				: (isSingle ? (list.size() > 1 ? 1 : list.size()) : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Parses the string as epoch milliseconds and formats it with a year-month-day pattern in the
	 * default time zone; null or non-numeric input throws inside the try, is logged, and yields
	 * the "未知" placeholder instead.
	 */
	private String getTime(String time) {
		String format;
		try {
			long mills = Long.parseLong(time);
			Date d = new Date(mills);
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy年MM月dd日");
			format = mFormat.format(d);
		} catch (Exception e) {
			Log.e(TAG, "getTime:" + e);
			format = "未知";
		}
		return format;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.interactive_item, null);
			holder = new Holder();
			holder.photo = (CircleImageView) convertView.findViewById(R.id.interactive_item_photo);
			holder.photoName = (TextView) convertView.findViewById(R.id.interactive_item_name);
			holder.photoTypeName = (TextView) convertView.findViewById(R.id.interactive_item_type);
			holder.time = (TextView) convertView.findViewById(R.id.interactive_item_time);
			holder.itemIcon = (RelativeLayout) convertView.findViewById(R.id.interactive_item_rl);
			holder.icon = (ImageView) convertView.findViewById(R.id.interactive_item_discuss_icon);
			holder.discussContent = (TextView) convertView.findViewById(R.id.interactive_item_discuss_content);
			holder.heart = (HeartImageView) convertView.findViewById(R.id.z_heart_item_icon);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
			
		}
		TopInfo interactInfo = (TopInfo) getItem(position);
		if (interactInfo != null) {
			// Default images are set before the loads start so a recycled row never shows the
			// previous row's pictures; an OutOfMemoryError here clears the loader cache and
			// binding carries on.
			try {
				holder.photo.setImageResource(R.drawable.icon_default_header);
				holder.icon.setImageResource(R.drawable.icon_default_melnotix_480);
			} catch (OutOfMemoryError e) {
				mImageLoader.clearCache();
			}
			
			mImageLoader.DisplayImage(interactInfo.getUserPhoto(), holder.photo, false, mHeadPoint, null);
			// A name that is empty or only whitespace shows the "未知" placeholder; otherwise the
			// untrimmed name is shown.
			if (TextUtils.isEmpty(interactInfo.getUserName().trim())) {
				holder.photoName.setText("未知");
			}else{
				holder.photoName.setText(interactInfo.getUserName());
			}
			holder.photoTypeName.setText(interactInfo.getTypeName());
			holder.time.setText(getTime(interactInfo.getCreateTime()));
			// formatContent turns both null and the literal text "null" into an empty string.
			holder.discussContent.setText(formatContent(interactInfo.getDiscussContent()));
			ThumbInfo thumbInfo = interactInfo.getThumbInfo();
			// Visibility is set in every branch because rows are recycled; the thumbnail area
			// stays hidden when there is no ThumbInfo or its path is empty.
			if (thumbInfo != null) {
				if (TextUtils.isEmpty(thumbInfo.getFilePath())) {
					holder.itemIcon.setVisibility(View.GONE);
				}else{
					holder.itemIcon.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(thumbInfo.getFilePath(), holder.icon, false, mLvPoint, null);
				}
			} else {
				holder.itemIcon.setVisibility(View.GONE);
			}
			
			// onClick reads this tag back to know which TopInfo to open.
			holder.icon.setTag(interactInfo);
		}
		return convertView;
	}

	private String formatContent(String str){
		if (str == null || "null".equals(str)) {
			str ="";
		}
		return str;
	}
	
	/**
	 * A null observer is ignored rather than passed to the superclass.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Only clicks from the discussion icon id act; the TopInfo is sent under the "topItem" extra.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.interactive_item_discuss_icon:
			Intent intent = new Intent(mContext,InteractMessageActivity.class);
			TopInfo info = (TopInfo) v.getTag();
			intent.putExtra("topItem", info);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler();
	
	
	
	
	
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated view rather than on each
	 * bind.
	 */
	private class Holder{
		
		private CircleImageView photo;
		private TextView photoName;
		private TextView photoTypeName;
		private TextView time;
		private RelativeLayout itemIcon;
		private ImageView icon;
		private TextView discussContent;
		private HeartImageView heart;
	}
}
