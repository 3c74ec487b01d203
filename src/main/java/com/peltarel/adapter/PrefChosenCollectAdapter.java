package com.peltarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.model.PrefChosenEntry;
import com.peltarel.view.R;

import java.util.List;

/**
 * Collected coupons (the coupon entries of /social/collection/couponCollection): picture, name,
 * amount and the shop it comes from. In edit mode each row shows a check box.
 */
public class PrefChosenCollectAdapter extends MyBaseAdapter
{
	private List<PrefChosenEntry> mList;
	private boolean isEditting = false;

	public PrefChosenCollectAdapter(Context context, List<PrefChosenEntry> list)
	{
		super(context, true);
		mList = list;
	}

	public void setEditting(boolean editting)
	{
		isEditting = editting;
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prefchosen_collect, parent, false);
			holder = new Holder();
			holder.cbChosen = (CheckBox) convertView.findViewById(R.id.cb_prefchosen_collect);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_prefchosen_collect_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_prefchosen_collect_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_prefchosen_collect_price);
			holder.tvCostPrice = (TextView) convertView.findViewById(R.id.tv_prefchosen_collect_costprice);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		PrefChosenEntry entry = mList.get(position);
		holder.cbChosen.setVisibility(isEditting ? View.VISIBLE : View.GONE);
		holder.tvName.setText(entry.getCouponName());
		holder.tvPrice.setText(entry.getAmount());
		holder.tvCostPrice.setText(entry.getOriginName());
		holder.ivPic.setImageResource(R.drawable.icon_default_melnotix_480);
		if (!TextUtils.isEmpty(entry.getThumbnail()))
		{
			mImageLoader.DisplayImage(entry.getThumbnail(), holder.ivPic, false);
		}
		return convertView;
	}

	private class Holder
	{
		CheckBox cbChosen;
		ImageView ivPic;
		TextView tvName;
		TextView tvPrice;
		TextView tvCostPrice;
	}
}
