package com.peltarel.adapter;

import android.content.Context;

import com.peltarel.model.TrafficInfo;
import com.peltarel.utils.TrafficStatsUtil;

import java.util.List;

/**
 * Traffic saved per Wi-Fi: the SSID, the time of the record and the traffic (K/M/G).
 */
public class TrafficInfoAdapter extends TitleTimeValueAdapter<TrafficInfo>
{
	public TrafficInfoAdapter(Context context, List<TrafficInfo> list)
	{
		super(context, list);
	}

	@Override
	protected String[] texts(TrafficInfo entry)
	{
		return new String[] { entry.getSsid(), entry.getTime(),
				TrafficStatsUtil.getIntance().changeTraffic(entry.getTraffic()) };
	}
}
