package com.peltarel.adapter;

import android.content.Context;

import com.peltarel.model.RewardDetailEntry;
import com.peltarel.utils.TimeUtil;

import java.util.List;

/**
 * Coin record (积分明细): what the coins were for, when, and how many.
 */
public class RewardTaskComplAdapter extends TitleTimeValueAdapter<RewardDetailEntry>
{
	public RewardTaskComplAdapter(Context context, List<RewardDetailEntry> list)
	{
		super(context, list);
	}

	@Override
	protected String[] texts(RewardDetailEntry entry)
	{
		// Coins spent come signed ("-10"); coins earned get a "+".
		String coin = entry.getCoin();
		return new String[] { entry.getDescr(),
				TimeUtil.longTime2Formatter(entry.getCreateDate(), TimeUtil.DATA_FORMAT2),
				coin.startsWith("-") ? coin : "+" + coin };
	}
}
