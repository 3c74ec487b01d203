/*
 * Binds NewsCommentEntry items to item_comment_intension rows, showing the nickname, the content,
 * the time since the comment and a round head image. The comment time string is read as
 * milliseconds and passed to TimeUtil.caluTime2Now3. The head URL is made absolute before the
 * Image singleton loads it, with a circular default drawable as the placeholder.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltarel.model.NewsCommentEntry;
import com.peltarel.utils.Image;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.TimeUtil;
import com.peltarel.view.R;
import com.peltarel.widget.CircleImageView;

import java.util.ArrayList;

public class NewsCommentAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<NewsCommentEntry> allCommentEntries;
	public NewsCommentAdapter(Context mContext,ArrayList<NewsCommentEntry> allCommentEntries){
		this.mContext = mContext;
		this.allCommentEntries = allCommentEntries;
	}

	@Override
	public int getCount() {
		// Expects a non-null list from the constructor, since the size is read without a check.
		return allCommentEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return allCommentEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NewsCommentEntry commentEntry = allCommentEntries.get(position);
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_intension, null);
			holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_comment_intension_item);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_comment_intentsion_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_intension_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_intension_content);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(commentEntry.getNickname());
		holder.tvContent.setText(commentEntry.getContents());
		
		// comment_time2 must be a decimal long; anything else throws NumberFormatException out of
		// getView.
		holder.tvTime.setText(TimeUtil.caluTime2Now3(Long.parseLong(commentEntry.getComment_time2())));
		String url =  commentEntry.getUser_Head();
		// relative head paths are resolved against the matching image host
		if (!TextUtils.isEmpty(url)) {
			if (!url.contains("http")) {
				// Any URL that contains "http" anywhere is kept as it is; otherwise userid 0
				// resolves "a.jpg" to RuntimeUtils.headurl plus "/a.jpg", and other users get the
				// fixed head-photo host path.
				if (commentEntry.getUserid() == 0 ) {
					url = RuntimeUtils.headurl+"/"+url;
				} else {
					url = "http://203.0.113.10:90/userheaderphoto/" + url;
				}
			}
		}
		// An empty URL is passed through unchanged, with the circular default header as the
		// fallback drawable.
		Image.getInstance().downLoadImage(holder.ivIcon, url, R.drawable.icon_default_header_circle);
		return convertView;
	}
	
	/**
	 * Holds the row's child views so lookups happen once per inflated view.
	 */
	class ViewHolder{
		TextView tvName,tvTime,tvContent;
		CircleImageView ivIcon;

	}
}
