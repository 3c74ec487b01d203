/*
 * Binds NearVendorEntry items to item_vendorlist rows, showing a thumbnail loaded by the adapter's
 * own ImageLoader, a registered badge, the title, the distance in metres and a visitor count. The
 * list can be replaced in two ways: onReflesh swaps it silently, and notifyDataChange swaps it and
 * refreshes.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltarel.model.NearVendorEntry;
import com.peltarel.view.R;
import com.melnotix.lazyloaddemo.cache.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *     附近之商家adapter
 */
public class NearVendorAdapter extends BaseAdapter{
	
	private ImageLoader mImageLoader;
	private Context mContext;
	private List<NearVendorEntry> allVendorEntries;
	public NearVendorAdapter(Context mContext,ArrayList<NearVendorEntry> allVendorEntries){
		this.mContext = mContext;
		this.allVendorEntries = allVendorEntries;
		// Each adapter creates its own loader instead of sharing one.
		mImageLoader = new ImageLoader(mContext, false);
		
	}
	
	/**
	 * Does not notify observers, so the caller must call notifyDataSetChanged for the rows to
	 * update.
	 */
	public void onReflesh(ArrayList<NearVendorEntry> allVendorEntries){
		this.allVendorEntries = allVendorEntries;
	}

	@Override
	public int getCount() {
		return allVendorEntries == null ? 0 : allVendorEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return allVendorEntries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NearVendorEntry nearVendorEntry = allVendorEntries.get(position);
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_vendorlist, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tv_vendor);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.image = (ImageView) convertView.findViewById(R.id.image_forlist);
			holder.txtHasRegistered = (ImageView) convertView.findViewById(R.id.txt_has_registered);
			holder.txtSign = (TextView) convertView.findViewById(R.id.tv_cengnums);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String url =  nearVendorEntry.getImgurl();
		//压缩图片
		if(url!=null&&!url.endsWith("200X200.JPEG")){
			if (url.endsWith("00.JPEG")) {
				url = url.replace("00.JPEG", "0.JPEG");
			}
		}
		
		// The placeholder is set first so a recycled row drops its old image; a null or empty URL
		// leaves only the placeholder.
		holder.image.setImageResource(R.drawable.icon_default_melnotix_200);
		if (!TextUtils.isEmpty(url)) {
			mImageLoader.DisplayImage(url, holder.image, false);
		}
		
		
		// The badge's visibility is set in both branches because rows are recycled.
		if (nearVendorEntry.isAddVFflag()) {
			holder.txtHasRegistered.setVisibility(View.VISIBLE);
			holder.txtHasRegistered.setImageResource(R.drawable.auth2);
		} else {
			holder.txtHasRegistered.setVisibility(View.GONE);
		}
		
		holder.text.setText(nearVendorEntry.getTitle());
		String curTitle = nearVendorEntry.getInfo();
		if(curTitle.startsWith("WI-FI")){
			curTitle.replace("WI-FI", "WiFi");
		}
		// Distance is shown as the raw value with "m" appended, for example 120 becomes "120m".
		holder.distance.setText(new StringBuilder().append(nearVendorEntry.getDistance()).append("m").toString());
		String txtSignStr = String.format("%d人来过", nearVendorEntry.getUserNum());
		holder.txtSign.setText(txtSignStr);
		return convertView;
	}
	
	
	@Override  
	public void notifyDataSetChanged() {  
		super.notifyDataSetChanged();  
	}

	/**
	 * Swaps the list and refreshes in one call.
	 */
	public void notifyDataChange(List<NearVendorEntry> nearVendorEntries){
		this.allVendorEntries = nearVendorEntries;
		notifyDataSetChanged();
	}
	
	 static class ViewHolder {
		 ImageView image;
		 /**
		  * 添加vf标志
		  */
		 public ImageView txtHasRegistered;
		 TextView text;
		 TextView distance;
		 TextView txtSign;
	    }

}
