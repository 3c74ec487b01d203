package com.peltarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltarel.model.RewardDetailEntry;
import com.peltarel.utils.TimeUtil;
import com.peltarel.view.R;

import java.util.List;

/**
 * Coin record (积分明细): what the coins were for, when, and how many.
 */
public class RewardTaskComplAdapter extends BaseAdapter
{
	private Context mContext;
	private List<RewardDetailEntry> mList;

	public RewardTaskComplAdapter(Context context, List<RewardDetailEntry> list)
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_title_time_value, parent, false);
			holder = new Holder();
			holder.tvDescr = (TextView) convertView.findViewById(R.id.tv_item_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_time);
			holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_item_value);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		RewardDetailEntry entry = mList.get(position);
		holder.tvDescr.setText(entry.getDescr());
		holder.tvTime.setText(TimeUtil.longTime2Formatter(entry.getCreateDate(), TimeUtil.DATA_FORMAT2));
		// Coins spent come signed ("-10"); coins earned get a "+".
		String coin = entry.getCoin();
		holder.tvCoin.setText(coin.startsWith("-") ? coin : "+" + coin);
		return convertView;
	}

	private class Holder
	{
		TextView tvDescr;
		TextView tvTime;
		TextView tvCoin;
	}
}
