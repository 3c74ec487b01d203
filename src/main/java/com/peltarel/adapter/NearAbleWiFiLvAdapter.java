/*
 * Lists nearby WiFi entries, each with a source label and a name, plus section titles. getCount
 * decides how many rows show from the closed flag, the show-more flag and defaultSize, while the
 * counting helpers always scan the whole list, not just the visible rows. getView puts a free-WiFi
 * title on row 0 and an "其他WiFi" title on the row whose index equals the free-plus-partner count,
 * so these titles line up only when those entries come first in the list.
 * notifyDataSetChanged(List) swaps in a new list and refreshes.
 */
package com.peltarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltarel.model.VendorBean;
import com.peltarel.model.WiFiInfo;
import com.peltarel.utils.ELog;
import com.peltarel.view.R;

import java.util.List;

/**
 *     即将连接之WiFi lv之适配器
 */
public class NearAbleWiFiLvAdapter extends BaseAdapter{
	private Context mContext;
	private List<WiFiInfo> nearAbleMelnoTixWifi;
	private boolean isShowMore = false;	//是否显示更多
	private boolean isClose ;			//是否显示lv
	/**
	 * Applies only in collapsed mode once the list holds at least 5 entries.
	 */
	private int defaultSize = 5;
	public NearAbleWiFiLvAdapter(Context mContext,List<WiFiInfo>nearAbleMelnoTixWifi){
		this.mContext = mContext;
		this.nearAbleMelnoTixWifi = nearAbleMelnoTixWifi;
		isClose = false;
		
	}
	
	public int getDefaultSize() {
		return defaultSize;
	}

	public void setDefaultSize(int defaultSize) {
		this.defaultSize = defaultSize;
	}

	public boolean isClose() {
		return isClose;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}

	public boolean isShowMore() {
		return isShowMore;
	}

	public void setShowMore(boolean isShowMore) {
		this.isShowMore = isShowMore;
		
	}

	@Override
	public int getCount() {
		// Closed gives 0. Expanded gives the whole list. Collapsed gives defaultSize once the list
		// has at least the fixed 5 entries, else the whole list, and never more than the list.
		// Example: 8 entries and defaultSize 5 give 5; 3 entries give 3.
		return  nearAbleMelnoTixWifi!=null?  (isClose ==false ?	(isShowMore == false ? (nearAbleMelnoTixWifi.size() >=5 ?Math.min(defaultSize, nearAbleMelnoTixWifi.size()) :nearAbleMelnoTixWifi.size() ):nearAbleMelnoTixWifi.size())
																:0)
																:0;
		
	}

	/**
	 * Counts entries whose priority is 3 or higher.
	 */
	public int getMelnotixSize() {
		int totally = 0;
		for (int i = 0; nearAbleMelnoTixWifi != null && (i < nearAbleMelnoTixWifi.size()); i++) {
			if (nearAbleMelnoTixWifi.get(i).getPriority() >= 3) {
				totally++;
			}
		}
		return totally;
	}
	/**
	 * Counts entries with a null or empty security type, which this adapter treats as open
	 * networks.
	 */
	public int getFreeSize() {
		int totally = 0;
		for (int i = 0; nearAbleMelnoTixWifi != null && (i < nearAbleMelnoTixWifi.size()); i++) {
			if (TextUtils.isEmpty(nearAbleMelnoTixWifi.get(i).getSecurityType())) {
				totally++;
			}
		}
		return totally;
	}
	
	/**
	 * Counts entries flagged as WiFi partners.
	 */
	public int getWiFiPartnerSize() {
		int totally = 0;
		for (int i = 0; nearAbleMelnoTixWifi != null && (i < nearAbleMelnoTixWifi.size()); i++) {
			if (nearAbleMelnoTixWifi.get(i).isWiFiPartner()) {
				totally++;
			}
		}
		return totally;
	}

	@Override
	public Object getItem(int position) {
		return nearAbleMelnoTixWifi.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_near_able_wifi, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tvFrom = (TextView) convertView.findViewById(R.id.tv_wifi_near_item_from);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_wifi_near_item_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//设置来源
		//设置名称
		if (nearAbleMelnoTixWifi.get(position).isWiFiPartner()) {//WiFi 伙伴
			holder.tvFrom.setText("已解锁");
		}else if(!TextUtils.isEmpty(nearAbleMelnoTixWifi.get(position).getSecurityType())){
			//需密码
			holder.tvFrom.setText("需密码");
		}else{
			holder.tvFrom.setText("无密码");
		}
		
		// Example: 8 entries, 2 open and 1 partner, collapsed with defaultSize 5: freeSize 3 and
		// otherSize 2, so row 0 shows "共有3个免费WiFi", row 3 shows "其他WiFi", and rows 1, 2 and 4 hide
		// their titles.
		int freeSize = getFreeSize()+getWiFiPartnerSize();
		int otherSize = getCount() - freeSize;
		if (freeSize > 0 && position == 0) {
			holder.title.setText("共有" + freeSize + "个"+"免费WiFi");
			holder.title.setVisibility(View.VISIBLE);
		} else if (otherSize >0 && position == freeSize) {
			holder.title.setText("其他WiFi");
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}
		

		// Priority-5 entries are cast to VendorBean; their name is the info text with the
		// "WI-FI名称：" prefix stripped, and "来自:" plus the vendor title replaces the label set
		// above.
		if (nearAbleMelnoTixWifi.get(position).getPriority() == 5) {
			VendorBean vendor = (VendorBean) nearAbleMelnoTixWifi.get(position);
			holder.tvName.setText(vendor.getInfo().replace("WI-FI名称：", ""));
			holder.tvFrom.setText("来自:"+vendor.getTitle());
		} else if(nearAbleMelnoTixWifi.get(position).getPriority() == 4){
			holder.tvName.setText(nearAbleMelnoTixWifi.get(position).getSSID());
		}else{
			holder.tvName.setText(nearAbleMelnoTixWifi.get(position).getSSID());
		}
		
		return convertView;
	}
	
	
	/**
	 * Replaces the backing list and then goes through the logging override below to refresh the
	 * view.
	 */
	public void notifyDataSetChanged(List<WiFiInfo> nearAbleMelnoTixWifi){
		this.nearAbleMelnoTixWifi = nearAbleMelnoTixWifi;
		this.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		ELog.d("NearAbleWiFiLvAdapter", "-notifyDataSetChanged-");
		super.notifyDataSetChanged();
	}



	class ViewHolder{
		TextView tvFrom,tvName,title;
		
	}
}
