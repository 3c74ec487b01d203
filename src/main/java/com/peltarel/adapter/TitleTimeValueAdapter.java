package com.peltarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltarel.view.R;

import java.util.List;

/**
 * A list whose rows (item_title_time_value) show three texts of an entry: a title, a time or state
 * and a value. Subclasses say which texts.
 */
public abstract class TitleTimeValueAdapter<T> extends BaseAdapter
{
	private Context mContext;
	private List<T> mList;

	protected TitleTimeValueAdapter(Context context, List<T> list)
	{
		mContext = context;
		mList = list;
	}

	/** The title, time and value texts of one entry. */
	protected abstract String[] texts(T entry);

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
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_title_time_value, parent, false);
		}
		String[] texts = texts(mList.get(position));
		((TextView) convertView.findViewById(R.id.tv_item_title)).setText(texts[0]);
		((TextView) convertView.findViewById(R.id.tv_item_time)).setText(texts[1]);
		((TextView) convertView.findViewById(R.id.tv_item_value)).setText(texts[2]);
		return convertView;
	}
}
