package com.peltarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltarel.model.TrafficInfo;
import com.peltarel.utils.TrafficStatsUtil;
import com.peltarel.view.R;

import java.util.List;

/**
 * Traffic saved per Wi-Fi: the SSID, the time of the record and the traffic (K/M/G).
 */
public class TrafficInfoAdapter extends BaseAdapter
{
	private Context mContext;
	private List<TrafficInfo> mList;

	public TrafficInfoAdapter(Context context, List<TrafficInfo> list)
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
			holder.tvSsid = (TextView) convertView.findViewById(R.id.tv_item_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_time);
			holder.tvTraffic = (TextView) convertView.findViewById(R.id.tv_item_value);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		TrafficInfo info = mList.get(position);
		holder.tvSsid.setText(info.getSsid());
		holder.tvTime.setText(info.getTime());
		holder.tvTraffic.setText(TrafficStatsUtil.getIntance().changeTraffic(info.getTraffic()));
		return convertView;
	}

	private class Holder
	{
		TextView tvSsid;
		TextView tvTime;
		TextView tvTraffic;
	}
}
