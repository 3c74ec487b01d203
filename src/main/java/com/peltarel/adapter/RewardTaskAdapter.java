package com.peltarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltarel.model.RewardTaskEntry;
import com.peltarel.view.R;

import java.util.List;

/**
 * Reward tasks: name, progress ("hasDo/totalNum", done when they are equal, as on the task detail
 * screen) and the coins the task gives.
 */
public class RewardTaskAdapter extends BaseAdapter
{
	private Context mContext;
	private List<RewardTaskEntry> mList;

	public RewardTaskAdapter(Context context, List<RewardTaskEntry> list)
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
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_item_time);
			holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_item_value);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		RewardTaskEntry entry = mList.get(position);
		holder.tvName.setText(entry.getName());
		String state = entry.getHasDo().equals(entry.getTotalNum()) ? "已完成" : "未完成";
		holder.tvState.setText(state + " " + entry.getHasDo() + "/" + entry.getTotalNum());
		holder.tvCoin.setText("+" + entry.getTaskCoin());
		return convertView;
	}

	private class Holder
	{
		TextView tvName;
		TextView tvState;
		TextView tvCoin;
	}
}
