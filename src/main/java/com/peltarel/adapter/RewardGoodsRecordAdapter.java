package com.peltarel.adapter;

import android.content.Context;

import com.peltarel.model.ExchangeRecordEntry;
import com.peltarel.utils.TimeUtil;

import java.util.List;

/**
 * Exchange record (兑换记录): the goods exchanged, when, and the coins paid.
 */
public class RewardGoodsRecordAdapter extends TitleTimeValueAdapter<ExchangeRecordEntry>
{
	public RewardGoodsRecordAdapter(Context context, List<ExchangeRecordEntry> list)
	{
		super(context, list);
	}

	@Override
	protected String[] texts(ExchangeRecordEntry entry)
	{
		return new String[] { entry.getName(),
				TimeUtil.longTime2Formatter(entry.getCreateDate(), TimeUtil.DATA_FORMAT2), "-" + entry.getCoin() };
	}
}
