/*
 * Binds a list of DataCwUsers to chat-contact rows. Each row shows a nick, a photo and a last
 * time, and entries with a non-zero vendor id also get a promo line and a highlighted name color.
 * getView reuses a recycled row through its ViewHolder tag and reads every field from datas at the
 * given position. The caller's list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.model.DataCwUsers;
import com.peltarel.view.R;
import com.melnotix.chat.util.DateUtils;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.util.Date;
import java.util.List;

public class AddChaterAdapter extends BaseAdapter {
    private Context mContext;
    private List<DataCwUsers> datas;
    private ImageLoader imageLoader;
    
    public AddChaterAdapter(Context mContext, List<DataCwUsers> datas) {
        super();
        this.mContext = mContext;
        this.datas = datas;
        // One loader per adapter serves the header image of every row.
        this.imageLoader=new ImageLoader(mContext);
    }

    @Override
    public int getCount() {
        return datas.size();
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
        ViewHolder viewHolder=null;
        if (convertView==null) {
            viewHolder=new ViewHolder();
            // A new row is inflated only when no recycled view is offered; its four child views
            // are looked up once and kept in the tag.
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_add_chater, null);
            viewHolder.tvName=(TextView)convertView.findViewById(R.id.tv_add_chater_title);
            viewHolder.tvTime=(TextView)convertView.findViewById(R.id.tv_add_chater_time);
            viewHolder.tvContent=(TextView)convertView.findViewById(R.id.tv_add_chater_content);
            viewHolder.ivHeader=(ImageView)convertView.findViewById(R.id.iv_add_chater_header);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        String name=datas.get(position).getNick();
        // The content text is reset to empty for a zero vendor id because a recycled row may still
        // carry a promo from an earlier binding.
        if(0==datas.get(position).getVendorId()){
        	/*不是冰环会员*/
        	viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.c_333333));
        	viewHolder.tvContent.setText("");        	
        }else {
        	/*是冰环会员*/
        	viewHolder.tvName.setTextColor(Color.parseColor("#48d352"));
        	viewHolder.tvContent.setText(datas.get(position).getPromo());	

        }
        viewHolder.tvName.setText(name);
        String imgUrl=datas.get(position).getUserPhoto();
        imageLoader.DisplayImage(imgUrl, viewHolder.ivHeader, false);
        // getLastDate is taken as milliseconds since the epoch, as new Date(long) requires, before
        // it is formatted.
        viewHolder.tvTime.setText(DateUtils.getTimestampString2(new Date(datas.get(position).getLastDate())));
        return convertView;
    }
    
    class ViewHolder{
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        ImageView ivHeader;
    }

}
