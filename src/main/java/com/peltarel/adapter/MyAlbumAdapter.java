package com.peltarel.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltarel.model.ProductInfo;
import com.peltarel.view.R;

import java.util.ArrayList;

/**
 * Album grid of a vendor: one picture per product. type picks the picture size the same way as
 * AllProductAdapter does (0 the newest-item height, otherwise the album-item height).
 */
public class MyAlbumAdapter extends MyBaseAdapter
{
	private ArrayList<ProductInfo> mList;
	private Point mPoint;

	public MyAlbumAdapter(Context context, ArrayList<ProductInfo> list, int type)
	{
		super(context, true);
		mList = list;
		int size = context.getResources().getDimensionPixelSize(
				type == 0 ? R.dimen.newest_item_height : R.dimen.album_item_height);
		mPoint = new Point(size, size);
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView ivPic;
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.vendordetail_album_item, null);
			ivPic = (ImageView) convertView.findViewById(R.id.iv_album_item);
			convertView.setTag(ivPic);
		}
		else
		{
			ivPic = (ImageView) convertView.getTag();
		}
		ProductInfo info = mList.get(position);
		// An empty path shows the default picture instead of going through the loader.
		ivPic.setImageResource(R.drawable.icon_default_melnotix);
		if (!TextUtils.isEmpty(info.getImg()))
		{
			mImageLoader.DisplayImage(info.getImg(), ivPic, false, mPoint, null);
		}
		return convertView;
	}
}
