/*
 * Lists IntensionCommentEntry comments with avatar, nickname, relative time and text, and can cap
 * how many rows show. getCount applies the cap set through setSizeControl. getView builds a full
 * avatar URL from the stored head path and hands it to the shared Image loader.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltarel.model.IntensionCommentEntry;
import com.peltarel.utils.Image;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.TimeUtil;
import com.peltarel.view.R;
import com.peltarel.widget.CircleImageView;

import java.util.List;

public class CommentIntensionAdapter extends BaseAdapter {
	private Context mContext;
	private List<IntensionCommentEntry> datas;
	/**
	 * -1 means no cap; any other value limits the row count when the data holds more entries than
	 * that.
	 */
	private int sizeControl = -1;

	public CommentIntensionAdapter(Context mContext,
			List<IntensionCommentEntry> datas) {
		super();
		this.mContext = mContext;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// With 10 entries, sizeControl 3 gives 3 rows, while sizeControl 20 or -1 gives 10.
		if (datas.size() > sizeControl && sizeControl != -1) {
			return sizeControl;
		} else {
			return datas.size();
		}

	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IntensionCommentEntry enti = datas.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comment_intension, null);
			viewHolder.ivIcon = (CircleImageView) convertView
					.findViewById(R.id.iv_comment_intension_item);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_comment_intentsion_name);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_comment_intension_time);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comment_intension_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(enti.getNickname());
		viewHolder.tvContent.setText(enti.getContents());
		// getComment_time3 must hold a numeric string, because Long.parseLong throws on anything
		// else.
		viewHolder.tvTime.setText(TimeUtil.caluTime2Now3(Long.parseLong(enti
				.getComment_time3())));
		
		String url = enti.getUser_head();
		if (!TextUtils.isEmpty(url)) {
			// A path containing "http" anywhere is used as is. Other paths get a fixed server
			// prefix when the user id is non-zero, and RuntimeUtils.headurl plus a slash when it
			// is zero.
			if (!url.contains("http")) {
				if (enti.getUserid() != 0) {
					url = "http://203.0.113.10:90/userheaderphoto/" + url;

				} else {
					url = RuntimeUtils.headurl + "/" + url;
				}
			}
		}
		// An empty URL is passed on unchanged, with the circle default header as the fallback
		// image.
		Image.getInstance().downLoadImage(viewHolder.ivIcon, url,
				R.drawable.icon_default_header_circle);
		return convertView;
	}

	class ViewHolder {
		CircleImageView ivIcon;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}

	public int getSizeControl() {
		return sizeControl;
	}

	public void setSizeControl(int sizeControl) {
		this.sizeControl = sizeControl;
	}
}
