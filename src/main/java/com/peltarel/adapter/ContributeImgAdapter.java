/*
 * Shows up to nine picked ImageItem pictures in a grid, followed by an add tile while fewer than
 * nine are present. Each picture tile carries a delete icon whose tag holds its position. Tapping
 * that icon removes the item from the shared list and refreshes the grid, which brings the add
 * tile back into view.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peltarel.photo.ImageItem;
import com.peltarel.utils.Image;
import com.peltarel.view.R;

import java.util.List;

public class ContributeImgAdapter extends BaseAdapter {

	private List<ImageItem> datas;
	private Context mContext;

	private final int ITEM_ADD = 0;
	private final int ITEM_NORMAL = 1;

	public ContributeImgAdapter(Context mContext, List<ImageItem> datas) {
		super();
		this.datas = datas;
		this.mContext = mContext;

	}

	@Override
	public int getCount() {
		// A null list gives one cell, 4 pictures give 5 cells, and 9 or more give 9 cells with no
		// add tile.
		int size;
		if (datas == null) {
			size = 1;
		} else if (datas.size() < 9) {
			size = datas.size() + 1;
		} else {
			size = 9;
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// The add tile is the cell right after the last picture, for example position 4 when 4
		// pictures are present.
		return position == datas.size() ? ITEM_ADD : ITEM_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int tpye = getItemViewType(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contribute_img, null);
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_contribute_item);
			viewHolder.ivDelect = (ImageView) convertView
					.findViewById(R.id.iv_contribute_item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position tag is rewritten on every bind because a recycled view can move to another
		// position.
		viewHolder.ivDelect.setTag(position);
		viewHolder.ivDelect.setOnClickListener(delectClickListener);

		if (tpye == ITEM_ADD) {
			viewHolder.ivDelect.setVisibility(View.GONE);
			if (position >= 9) {
				viewHolder.ivIcon.setImageResource(-1);
			} else {
				viewHolder.ivIcon
						.setImageResource(R.drawable.ic_intension_contribute_add_pic);
			}

		} else if (tpye == ITEM_NORMAL) {
			viewHolder.ivDelect.setVisibility(View.VISIBLE);
			// Picture paths are local files, so a file scheme prefix is added before loading.
			Image.getInstance().downLoadImage(viewHolder.ivIcon,
					"file:///" + datas.get(position).imagePath,
					R.drawable.icon_default_melnotix);
		}

		return convertView;
	}

	/*
	 * 删除单个对应的图片
	 */
	private View.OnClickListener delectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			// remove(int) shifts later items down by one, so their positions change and the grid
			// must be rebound.
			datas.remove(pos);
			notifyDataSetChanged();
		}
	};

	class ViewHolder {
		ImageView ivIcon;
		ImageView ivDelect;
	}
}
