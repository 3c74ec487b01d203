/*
 * Reacts to Wi-Fi switch and connection broadcasts to drive authentication and traffic accounting.
 * On connecting to an SSID accepted by isMelnotixSSID it starts auth and traffic recording and
 * stores the SSID in the "wifi" preferences. On a later disconnect it reads that stored SSID back,
 * stops recording and saves a TrafficInfo row, so the stored entry links the two broadcasts. The
 * pause-reconnect flag in AppConfig is set for each state.
 */
package com.peltarel.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.peltarel.dao.TrafficInfoDao;
import com.peltarel.model.TrafficInfo;
import com.peltarel.utils.AuthMelnotixUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.TimeUtil;
import com.peltarel.utils.TrafficStatsUtil;
import com.peltarel.utils.WifiConnect;
import com.peltarel.view.AppConfig;

public class NetBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "NetBroadcastReceiver";
	/**
	 * Static, so the value survives across the separate receiver instances created for each
	 * broadcast within the process.
	 */
	private static String currentSSID="";

	@SuppressLint("InlinedApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		// wifi开关状态改变
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// A missing extra defaults to 0, WIFI_STATE_DISABLING, which changes nothing.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			ELog.d(TAG, "wifiState:" + wifiState);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLING:// 正在关闭wifi
				break;

			case WifiManager.WIFI_STATE_DISABLED:// 已关闭
				break;

			case WifiManager.WIFI_STATE_ENABLED:// 已开启
			case WifiManager.WIFI_STATE_ENABLING:// 正在开启...
				ELog.d(TAG, "wifi开启中...");
				// Only the enabling and enabled states touch the pause flag.
				AppConfig.getIntance().setPauseReConnect(false); //wifi开启中，重置断开续连
				break;

			case WifiManager.WIFI_STATE_UNKNOWN:// 未知状态
				break;
			default:
				break;
			}
		}

		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();

				boolean isConnected = state == NetworkInfo.State.CONNECTED;
				// Every change goes through this one editor and is written by the single commit at
				// the end.
				SharedPreferences sp = context.getSharedPreferences("wifi", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor edit = sp.edit();
				if (isConnected) {
					ELog.d(TAG, "连接成功");
					// 连接到网络
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifiManager.getConnectionInfo();
					// The quotes Android puts around SSIDs are removed, e.g. "\"Cafe\"" becomes
					// "Cafe"; the appended empty string turns a null SSID into "null".
					String ssid = info.getSSID() + "";
					if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
						ssid = ssid.substring(1, ssid.length() - 1);
					}
					currentSSID=ssid;
					// Other SSIDs are never stored, so disconnecting from them records no traffic.
					if (!WifiConnect.getIntance().isMelnotixSSID(ssid)) {
						//不是愚信路由器
						AppConfig.getIntance().setPauseReConnect(true);
					} else {
						//根据当前连上的ssid进行认证
						RuntimeUtils.INTERNET_ACCESS=false;
						AuthMelnotixUtil.getInstance().startAuth();
						AppConfig.getIntance().setPauseReConnect(false);
						edit.putString("currentSSID", currentSSID);
						
						TrafficStatsUtil.getIntance().startRecord();
					}
				}

				if (state == NetworkInfo.State.CONNECTING) {
					ELog.d(TAG, "正在连接中...");
					//断开续连
					AppConfig.getIntance().setPauseReConnect(true);
				}
				
				if(state == NetworkInfo.State.DISCONNECTED){
					ELog.d(TAG, "无法连接...");
					//断开续连
					AppConfig.getIntance().setPauseReConnect(false);
					// Traffic is recorded only if an earlier connect stored an accepted SSID;
					// removing the key keeps a repeated DISCONNECTED broadcast from recording
					// twice.
					String lastSSID = sp.getString("currentSSID", "");
					if(!TextUtils.isEmpty(lastSSID)){
						//断开一定是连接成功, 再断开才去记录流量  
						if (WifiConnect.getIntance().isMelnotixSSID(lastSSID)) { //记录流量等相关数据
							edit.remove("currentSSID");

							//流量记录逻辑处理（先记录流量，再插入或更新流量表）
							TrafficStatsUtil.getIntance().stopRecordTraffic();
							TrafficInfo trafficInfo=new TrafficInfo();
							trafficInfo.setSsid(lastSSID);
							// The saved value is read from AppConfig after stopRecordTraffic has
							// run.
							trafficInfo.setTraffic(AppConfig.getIntance().getCurrentSaveTrafficStats());
							trafficInfo.setTime(TimeUtil.getSystemTime2());
							TrafficInfoDao.getIntance().isUpdataOrInstall(trafficInfo);
						}
						currentSSID="";
					}
				}
				
				edit.commit();
			}
		}
	}
}
