/*
 * Shows a pull-to-refresh list of Wi-Fi networks received through the intent and lets the user
 * join one of them. Tapping a row takes one of three paths: a partner connect, an open-network
 * connect, or a secured connect that either reuses a saved configuration or asks for a password
 * and then finishes with the chosen SSID as the result. A receiver registered in onCreate and
 * removed in onDestroy watches Wi-Fi state to show or close a loading dialog and to report
 * success. The static isConnect flag, set on a tap, is shared with a 30-second failure check, and
 * whichever reports first clears it. Pull-down rescans and drops the currently connected SSID from
 * the list.
 */
package com.peltarel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltarel.adapter.NearAbleWiFiLvAdapter;
import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.dialog.ConnNeedPWDialog;
import com.peltarel.dialog.LoadingDialog;
import com.peltarel.model.WiFiInfo;
import com.peltarel.utils.ELog;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.WifiConnect;
import com.peltarel.view.R;
import com.peltarel.widget.HeaderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galsanix.www.wificonnect.AccessPoint;

import java.util.ArrayList;
import java.util.List;

public class NearAbleOtherWiFiActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView lvOtherWiFi;
	private NearAbleWiFiLvAdapter nearAbleWiFiLvAdapter;
	private Context mContext;
	private List<WiFiInfo> wiFiInfos;
	private List<AccessPoint> wifiPartners;
	private ConnNeedPWDialog connNeedPWDialog;
	/**
	 * Static, so it is shared by every instance of this activity; it is true from a tap that calls
	 * isConnectedWifi until a success broadcast or the 30-second check clears it.
	 */
	private static boolean isConnect = false;
	/**
	 * Passed to setResult with an intent whose "ssid" extra names the chosen network.
	 */
	public static final int RESULTCODE = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_able_wifi);
		mContext = this;
		handlerIntentData();
		initView();
		registerReceiver();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void handlerIntentData() {
		super.handlerIntentData();
		// The caller must put a List<WiFiInfo> under "wifiList"; initView calls size() on it, so a
		// missing extra fails there.
		wiFiInfos = (List<WiFiInfo>) getIntent().getSerializableExtra("wifiList");
	}

	@Override
	protected void initView() {
		HeaderView header = (HeaderView) findViewById(R.id.header_near_able_wifi);
		header.setLeftOnClickListener(this);
		header.setTvMidTextAndTextColor(R.string.s_other_wifi, Color.WHITE);
		header.setLayoutBg(Color.parseColor("#48d352"));
		header.setLeftImg(R.drawable.ic_arrow_left_white);
		lvOtherWiFi = (PullToRefreshListView) findViewById(R.id.pull_lv_near_able_wifi);
		nearAbleWiFiLvAdapter = new NearAbleWiFiLvAdapter(this, wiFiInfos);
		// getData repeats this after a rescan so the adapter's size matches the new list.
		nearAbleWiFiLvAdapter.setDefaultSize(wiFiInfos.size());
		lvOtherWiFi.setVisibility(View.VISIBLE);
		lvOtherWiFi.setOnItemClickListener(this);
		lvOtherWiFi.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Only pull-down is enabled, which is why onPullUpToRefresh is empty.
		lvOtherWiFi.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvOtherWiFi.setOnRefreshListener(this);	
		lvOtherWiFi.setAdapter(nearAbleWiFiLvAdapter);
	}

	@Override
	protected void getData() {
		// A new list replaces the old one at once, so onItemClick indexes into the rescanned list
		// even before the adapter is told about it.
		wiFiInfos = new ArrayList<WiFiInfo>();
		wiFiInfos.addAll(WifiConnect.getIntance().getAllWifisFromAir());
		// The adapter update and the end of the refresh wait one second; by then
		// removeCurrentWifi, which runs synchronously below, has already removed the connected
		// network, so the adapter gets the filtered list.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				nearAbleWiFiLvAdapter.notifyDataSetChanged(wiFiInfos);
				nearAbleWiFiLvAdapter.setDefaultSize(wiFiInfos.size());
				lvOtherWiFi.onRefreshComplete();
			}
		}, 1000);
		removeCurrentWifi();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position counts the pull-to-refresh header row, so the first network arrives as position
		// 1 and maps to index 0.
		position = position-1;
		final String currentSSID = wiFiInfos.get(position).getSSID();
		// The partner path needs both the row's partner flag and a non-null GetWifiPartnerLv
		// result; otherwise the row is treated by its security type.
		if(wiFiInfos.get(position).isWiFiPartner() && WifiConnect.getIntance().GetWifiPartnerLv() != null){
			isConnectedWifi(currentSSID);
			WifiConnect.getIntance().wifiPartnerConn(mContext, currentSSID);
		}else{
			// An empty security type means an open network: connect by SSID alone and stay on this
			// screen so the receiver and the timeout report the outcome.
			if (TextUtils.isEmpty(wiFiInfos.get(position).getSecurityType())) {
				isConnectedWifi(currentSSID);
				WifiConnect.getIntance().connect(currentSSID);
			} else {
				// A non-null result means a saved configuration exists, so it connects without
				// asking and returns the SSID at once; no isConnect tracking is started on this
				// path.
				if (WifiConnect.getIntance().IsExsits(currentSSID) != null) {
					WifiConnect.getIntance().connect(currentSSID);
					setResult(RESULTCODE, getResultData(currentSSID));
					finish();
				} else {
					// 每次重新创建，确保连接的是当前点击的SSID
					connNeedPWDialog = new ConnNeedPWDialog(mContext, new ConnNeedPWDialog.DialogOnClickSure() {
						public void clickSure(String pw) {
							ELog.d(currentSSID);
							WifiConnect.getIntance().connect(currentSSID, pw);
							setResult(RESULTCODE, getResultData(currentSSID));
							finish();
						}
					});
					connNeedPWDialog.setTitle(currentSSID);
					connNeedPWDialog.show();
				}
			}
		}
	}

	/**
	 * Marks an attempt as pending and schedules a check 30 seconds later that shows a failure
	 * toast if Wi-Fi is still not connected and no success was reported in between.
	 */
	private void isConnectedWifi(String currentSSID) {
		isConnect = true;   //点击连接此wifi, isConnect为true
		if (!(currentSSID.equals(WifiConnect.getIntance().getCurrentSSID(mContext)))) {
			NetworkUtils.isConnectWifi(mContext);
		} 
		// Each tap posts its own check on a new Handler, and it runs after 30000 ms even if the
		// activity has since finished.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(isConnect){
					if(!NetworkUtils.isConnectWifi(mContext)){
					Toast.makeText(mContext,"连接不上此WiFi，请重试", Toast.LENGTH_SHORT).show();
					isConnect = false;
					}
				}
			}
		}, 1000*30);
	}

	/**注册监听网络变化的广播**/
	@SuppressLint("InlinedApi")
	private BroadcastReceiver broadcastNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				NetworkInfo netWorkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// On CONNECTED the loading dialog closes; the success toast needs both a Wi-Fi
				// connection and a pending attempt, and clearing the flag keeps the later
				// 30-second check silent.
				if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
					LoadingDialog.closeLoadingDialog();
					if(NetworkUtils.isConnectWifi(mContext) && isConnect){
						Toast.makeText(mContext,"WiFi已连接", Toast.LENGTH_SHORT).show();
						isConnect = false;
					}
				} else if (netWorkInfo.getState() == NetworkInfo.State.CONNECTING) {
					// The cast holds because mContext is this activity.
					LoadingDialog.showLoadingDialog((Activity)mContext, "正在连接WiFi...");
				} else if (netWorkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
					LoadingDialog.closeLoadingDialog();
				} else if (netWorkInfo.getState() == NetworkInfo.State.DISCONNECTING) {
					// 表示当前wifi处于断开中
				}
			}
		}

	};

	/**
	 * Registered on the activity context; onDestroy unregisters it.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mContext.registerReceiver(broadcastNetworkStateReceiver, intentFilter);
	}

	private Intent getResultData(String ssid) {
		Intent data = new Intent();
		data.putExtra("ssid", ssid);
		return data;
	}

	/**一开始看看是否自己的是否存在SSID列表中，如果是，删除**/
	private void removeCurrentWifi(){
		String curConnSSID = WifiConnect.getIntance().getCurrentSSID(mContext);
		if(curConnSSID != null){
			// The loop stops at the first match, so only one entry with the current SSID is
			// removed and removing by index cannot skip elements.
			for (int i = 0; wiFiInfos != null && i < wiFiInfos.size(); i++) {
				String ssid = wiFiInfos.get(i).getSSID();
				if(ssid != null && !TextUtils.isEmpty(ssid)){ //当前连接的
					if(curConnSSID.equals(ssid)){
						ELog.d(ssid);
						wiFiInfos.remove(i);
						break;
					}
				}
			}  
			ELog.d(wiFiInfos.size()+"size");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Labels are set on each pull, before the rescan starts.
		lvOtherWiFi.getLoadingLayoutProxy().setPullLabel("下拉扫描免费WIFI");
		lvOtherWiFi.getLoadingLayoutProxy().setRefreshingLabel("正在扫描免费wifi");
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is ignored, and nulling the receiver keeps a second
		// call from unregistering again.
		try{
			if(broadcastNetworkStateReceiver != null){
				mContext.unregisterReceiver(broadcastNetworkStateReceiver);
				broadcastNetworkStateReceiver = null;
			}
		}catch(Exception e){
		}
	}
}
