package com.peltarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltarel.model.ExchangeRecordEntry;
import com.peltarel.utils.TimeUtil;
import com.peltarel.view.R;

import java.util.List;

/**
 * Exchange record (兑换记录): the goods exchanged, when, and the coins paid.
 */
public class RewardGoodsRecordAdapter extends BaseAdapter
{
	private Context mContext;
	private List<ExchangeRecordEntry> mList;

	public RewardGoodsRecordAdapter(Context context, List<ExchangeRecordEntry> list)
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
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_time);
			holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_item_value);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		ExchangeRecordEntry entry = mList.get(position);
		holder.tvName.setText(entry.getName());
		holder.tvTime.setText(TimeUtil.longTime2Formatter(entry.getCreateDate(), TimeUtil.DATA_FORMAT2));
		holder.tvCoin.setText("-" + entry.getCoin());
		return convertView;
	}

	private class Holder
	{
		TextView tvName;
		TextView tvTime;
		TextView tvCoin;
	}
}
