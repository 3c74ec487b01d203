package com.peltarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.model.RewardGoodsEntry;
import com.peltarel.utils.Image;
import com.peltarel.view.R;

import java.util.List;

/**
 * Goods grid of the reward store: picture, name and the coins each costs.
 */
public class RewardStoreAdapter extends BaseAdapter
{
	private Context mContext;
	private List<RewardGoodsEntry> mList;

	public RewardStoreAdapter(Context context, List<RewardGoodsEntry> list)
	{
		mContext = context;
		mList = list;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reward_store, parent, false);
			holder = new Holder();
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_reward_store_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_reward_store_name);
			holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_reward_store_coin);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		RewardGoodsEntry entry = mList.get(position);
		holder.tvName.setText(entry.getName());
		holder.tvCoin.setText(entry.getCoin() + "积分");
		Image.getInstance().downLoadImage(holder.ivImg, entry.getImg());
		return convertView;
	}

	private class Holder
	{
		ImageView ivImg;
		TextView tvName;
		TextView tvCoin;
	}
}
