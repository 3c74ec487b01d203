/*
 * Shows a list of DataCwUsers as avatar-and-name cells, loading photos through the base adapter's
 * image loader. The constructor and updateUserInfo each read the current user from AppConfig into
 * userInfo. The list passed in is kept by reference, and getCount treats a null list as empty.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltarel.model.DataCwUsers;
import com.peltarel.model.UserInfo;
import com.peltarel.view.AppConfig;
import com.peltarel.view.R;
import com.peltarel.widget.control.CircularImage;

import java.util.ArrayList;

public class BuddyAdapter extends MyBaseAdapter {
	private ArrayList<DataCwUsers> mList;

	private int mFlag;
	private Handler mHandler = new Handler();
	private UserInfo userInfo;
	private boolean mFlagSayHello = false;
	private View.OnClickListener homePageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	public BuddyAdapter(Context context, ArrayList<DataCwUsers> list) {
		super(context, false);
		mList = list;
		userInfo = AppConfig.getIntance().getUserInfo();
	}

	public void updateUserInfo() {
		userInfo = AppConfig.getIntance().getUserInfo();
	}

	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_vendordetail_item_imageview, null);
			holder.circularImage = (CircularImage) convertView
					.findViewById(R.id.circularImage_vendordetail);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_vendordetail_username);
			holder.tvFootPrint = (TextView) convertView
					.findViewById(R.id.tv_footprint);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the end of the list hides the row instead of reading the list.
		if (position < mList.size()) {
			convertView.setVisibility(View.VISIBLE);
			DataCwUsers dataCwUsers = mList.get(position);
			// The default header is set before loading, so a recycled cell starts from the default
			// picture instead of the previous user's photo.
			holder.circularImage
					.setImageResource(R.drawable.icon_default_header);
			mImageLoader.DisplayImage(dataCwUsers.getUserPhoto(),
					holder.circularImage, false);
			// A name that is blank after trimming, such as "  ", shows 未知 instead.
			if (TextUtils.isEmpty(dataCwUsers.getUserName().trim()))
				holder.tvUserName.setText("未知");
			else
				holder.tvUserName.setText(dataCwUsers.getUserName());
			// The user object is attached to the avatar as its tag, next to the shared click
			// listener.
			holder.circularImage.setTag(dataCwUsers);
			holder.circularImage.setOnClickListener(homePageListener);
		} else {
			convertView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		CircularImage circularImage;
		TextView tvUserName;
		TextView tvFootPrint;
	}

}
