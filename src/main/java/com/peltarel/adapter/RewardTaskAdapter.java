package com.peltarel.adapter;

import android.content.Context;

import com.peltarel.model.RewardTaskEntry;

import java.util.List;

/**
 * Reward tasks: name, progress ("hasDo/totalNum", done when they are equal, as on the task detail
 * screen) and the coins the task gives.
 */
public class RewardTaskAdapter extends TitleTimeValueAdapter<RewardTaskEntry>
{
	public RewardTaskAdapter(Context context, List<RewardTaskEntry> list)
	{
		super(context, list);
	}

	@Override
	protected String[] texts(RewardTaskEntry entry)
	{
		String state = entry.getHasDo().equals(entry.getTotalNum()) ? "已完成" : "未完成";
		return new String[] { entry.getName(), state + " " + entry.getHasDo() + "/" + entry.getTotalNum(),
				"+" + entry.getTaskCoin() };
	}
}
