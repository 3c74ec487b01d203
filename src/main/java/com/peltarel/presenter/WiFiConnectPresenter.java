/*
 * Tracks the device's Wi-Fi state for a screen and fills it with network and vendor data through
 * IWifiConnectView. The public receiver turns Wi-Fi connection and switch broadcasts into view
 * states, reads the current SSID, and 3 seconds after each connect runs AuthTask, whose verdict
 * reaches the view through handler as message 0 or 1. Location fixes arrive on handlerLocatcion
 * and trigger a nearby-vendor request that refills allVendors and allNearVendors. The vendor id
 * delivered by the auth listener is shared state that starVendro and clickLookVendor later read.
 */
package com.peltarel.presenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.peltarel.manager.NetComm;
import com.peltarel.activity.VendorDetail3Activity;
import com.peltarel.dialog.StarVendorDialog;
import com.peltarel.iview.IWifiConnectView;
import com.peltarel.model.VendorBean;
import com.peltarel.request.Request;
import com.peltarel.request.RequestCallback;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.AuthMelnotixUtil;
import com.peltarel.utils.ELog;
import com.peltarel.utils.LocationUtil;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.ToastUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.WifiConnect;
import com.peltarel.view.AppConfig;
import com.peltarel.view.DemoApplication;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WiFiConnectPresenter {
	private static final String TAG = "WiFiConnectPresenter" ;
	
	private IWifiConnectView wifiConnectView;
	/**
	 * View state codes passed to setWifiState; the view must interpret the same values 5, 6 and 7.
	 */
	public static final int STATE_CONNECTING = 5;//连接中..
	public static final int STATE_CONNECTED = 6;//已连接
	public static final int STATE_DISCONNECTED = 7;//断开连接
	
	/**
	 * Gates the nearby-vendor request: cleared after the first request, set back to true when the
	 * Wi-Fi switch reports enabled, so the next fix reloads vendors.
	 */
	private boolean isFirstLoad=true; //判断当前wifi是不是第一次加载进来的
	private LocationUtil locationUtil;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the presenter, so
	 * construction must happen on a looper thread such as the UI thread; only LOCATION_SUCCESS is
	 * handled and msg.obj is cast to BDLocation.
	 */
	private Handler handlerLocatcion=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case LocationUtil.LOCATION_SUCCESS:
				Bundle data=msg.getData();
				// A message without the "isNeedRefresh" flag reads as false, so only the first fix
				// triggers a request.
				boolean isNeedRefresh=false;
				if(data!=null){
					isNeedRefresh=data.getBoolean("isNeedRefresh");
				}
				BDLocation bd=(BDLocation) msg.obj;
				String latitude=String.valueOf(bd.getLatitude());
				String longtitude=String.valueOf(bd.getLongitude());
				//定位成功，获取附近的商家
				if((isFirstLoad || isNeedRefresh) && !AppConfig.getIntance().getFlowOnOff() && !AppConfig.getIntance().getFirstFlowDialogShow()){
					getNearVendor(latitude,longtitude);
					isFirstLoad=false;
				}
				break;
			}
		};
	};
	/**
	 * Both lists are created on the first successful response and afterwards hold the same
	 * vendors.
	 */
	private ArrayList<VendorBean> allVendors; //包含关注/非关注商家在内的所有商家
	private ArrayList<VendorBean> allNearVendors; 
	private RequestCallback handleNearWifiCallback=new RequestCallback(){
		@Override
		public void onRequestCallback(Request req, byte[] buf) {
			if (buf != null) {
				String handleNearWifiJson = new String(buf);
				try {
					JSONObject r = new JSONObject(handleNearWifiJson);
					// A "Code" of "-1" only shows a toast and keeps the previous lists; a null
					// buffer is ignored, and a missing key throws JSONException, which is caught
					// below.
					if(r.getString("Code").equals("-1")){
						ToastUtil.showShort("未找到附近任何商家");
					}else{
						JSONArray detail = r.getJSONArray("Vendorlist");
						// Existing lists are cleared and refilled rather than replaced, so each
						// response overwrites the previous one instead of appending to it.
						if(allVendors==null){
							allVendors=new ArrayList<VendorBean>();
						}else{
							allVendors.clear();
						}
						if(allNearVendors ==null){
							allNearVendors  =new ArrayList<VendorBean>();
						}else{
							allNearVendors.clear();
						}
						allVendors.addAll(VendorBean.getVendorBeans(detail));
						allNearVendors.addAll(allVendors);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private StarVendorDialog starVendorDialog;
	/**
	 * Stays 0 until getVendorInfo runs, so starring or opening details before then sends "0".
	 */
	private long vendorId;
	private AuthMelnotixUtil.AuthMelnoTixListener authMelnoTixListener=new AuthMelnotixUtil.AuthMelnoTixListener() {
		
		@Override
		public void getVendorInfo(VendorBean bean) {
			vendorId=bean.getVendorid();
			// Passing true with the vendor name and star replaces the plain SSID that getWifiName
			// shows with false and 0.
			wifiConnectView.setWiFiName(true,bean.getVendorName(),bean.getStar());
		}
	};
	private String currSSID;
	public WiFiConnectPresenter(IWifiConnectView wifiConnectView){
		this.wifiConnectView=wifiConnectView;
		// Registering the listener here lets the dialog or auth flow started by getVendorBaseMac
		// report its vendor back into vendorId.
		AuthMelnotixUtil.getInstance().setAuthListener(authMelnoTixListener);
	}
	
	/**
	 * 获取当前wifi热点的名字
	 */
	public void getWifiName() {
		// Both branches show the SSID the same way; only an SSID accepted by isMelnotixSSID also
		// requests the vendor behind it.
		currSSID = WifiConnect.getIntance().getCurrentSSID(DemoApplication.getContext());
		if(WifiConnect.getIntance().isMelnotixSSID(currSSID)){
				wifiConnectView.setWiFiName(false, currSSID,0);
				getVendorBaseMac();
		}else{
			wifiConnectView.setWiFiName(false, currSSID,0);
		}
	}
	//获取当前wifi对应的商家数据,用于给评论商家用
	private void getVendorBaseMac(){
		// With internet access already flagged, the vendor is looked up through the
		// VENDOR_ROUTE_MAC dialog; otherwise auth is started first.
		if(RuntimeUtils.INTERNET_ACCESS){
			AuthMelnotixUtil.getInstance().showDialog(null, AuthMelnotixUtil.VENDOR_ROUTE_MAC);
		}else{
			RuntimeUtils.INTERNET_ACCESS=false;
			AuthMelnotixUtil.getInstance().startAuth();
		}
	}
	
	/**
	 * 开始定位
	 */
	public void startLocation() {
		// Does nothing without a network; the LocationUtil is created once and reused for later
		// calls.
		if(RuntimeUtils.isNetworkAvailable(DemoApplication.getContext())){
			if(locationUtil==null){
				locationUtil=new LocationUtil(DemoApplication.getContext());
			}
			locationUtil.startLocation(handlerLocatcion);
		}
	}
	/**
	 * 点击五角形星星、评价商家
	 * @param mContext
	 */
	public void starVendro(Context mContext) {
		// The star result is only forwarded to the view once the user rates the vendor in the
		// dialog.
		starVendorDialog=new StarVendorDialog(mContext,vendorId+"");
		starVendorDialog.show();
		starVendorDialog.setStarVendorListener(new StarVendorDialog.StarVendorListener() {
			@Override
			public void onStarSuccess(int star) {
				wifiConnectView.setStarState(star, false);
				
			}
		});
		
	}
	/**
	 * 获取附近的商家
	 * @param latitude
	 * @param longtitude
	 */ 
	private void getNearVendor(String latitude, String longtitude) {
		RequestFactory.getInstance().getNearWifiVendor(latitude, longtitude,handleNearWifiCallback);
		
	}
	/**
	 * 点击查看商家详情
	 * @param context
	 */
	public void clickLookVendor(Context context) {
		Bundle bundle=new Bundle();
		// "vendor_id" is the same extra key that PushDemoReceiver's notifications put for
		// VendorDetail3Activity.
		bundle.putString("vendor_id", vendorId+"");
		UILauncherUtil.getIntance().launcherActivityWithExtra(context, VendorDetail3Activity.class, bundle);
	}
	
	/**
	 * 用于判断当前网络能否真正的连接上网
	 *
	 */
	private class AuthTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Sends 1 when the SSID is recognised (no HTTP request) or the probe succeeds, and 0
			// on any other status, content or exception; the returned string is unused.
			HttpClient client = null;
			try {
				String currentWifi= WifiConnect.getIntance().getCurrentSSID(DemoApplication.getContext());
				if(WifiConnect.getIntance().isMelnotixSSID(currentWifi)){
					handler.sendEmptyMessage(1);
				}else{
					
					//用于测试是否能访问外网
					client = new DefaultHttpClient();
					NetComm.useSystemProxy(client);
					HttpGet get = new HttpGet("http://app1.example/");
					HttpResponse response = client.execute(get);
					// Success needs status 200 and both markers at an index above 0; a body that
					// begins with "sign" therefore counts as a failure.
					if (response.getStatusLine().getStatusCode() == 200) {
						String result=EntityUtils.toString(response.getEntity(), "utf-8");
						if(result.indexOf("sign")>0 && result.indexOf("neihanlist")>0){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(0);
					      }
					}else{
						handler.sendEmptyMessage(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			} finally {
				// The client exists only on the HTTP path, hence the null check before shutting it
				// down.
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
			}
			return "";
		}
		
	}

	/**
	 * Runs on the construction thread, so AuthTask's background result reaches the view safely:
	 * message 0 calls setWiFiGoWebConn(true), message 1 calls it with false.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				wifiConnectView.setWiFiGoWebConn(true);
				break;
			case 1:
				wifiConnectView.setWiFiGoWebConn(false);
				break;
		
			default:
				break;
			}

		};
	};
	
	/**
	 * 广播用于接收wifi网络的状态改变的广播，根据wifi的状态，显示相应的页面信息
	 */
	
	public BroadcastReceiver mBroadcastNetworkStateReceiver = new BroadcastReceiver() {
		
		@Override
		@SuppressLint("InlinedApi")
		public void onReceive(Context context, Intent intent) {
			
			// The owner must register this receiver for both actions; each action is checked by
			// its own if statement.
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){//监听wifi的连接状态即是否连上了一个有效连接
				NetworkInfo netWorkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				
				// The network info extra is dereferenced without a null check.
				ELog.d(TAG, netWorkInfo.getState().name());
				
				if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {//连上了wifi
					wifiConnectView.setWifiState(STATE_CONNECTED);
					
					//获取当前的wifi的名字
					getWifiName();
					
					// Each CONNECTED broadcast schedules a new delayed AuthTask, giving the
					// connection 3000 ms to settle before the probe.
					Handler handler=new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//用于测试能否访问外网，每次连上有效的wifi网络时，都回去检测能否访问外网
							AuthTask task = new AuthTask();
							task.execute(new String[] {});
						}
					}, 3000);
				} else if(netWorkInfo.getState() == NetworkInfo.State.CONNECTING){
					wifiConnectView.setWifiState(STATE_CONNECTING);
				}else if (netWorkInfo.getState() == NetworkInfo.State.DISCONNECTED) { // 未连上wifi 或者断开了wifi
					wifiConnectView.setWifiState(STATE_DISCONNECTED);
				}
			} 
			if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){//监听wifi开关的状态
				// A missing extra defaults to 0, which is WIFI_STATE_DISABLING, so neither branch
				// runs.
				int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				ELog.d(TAG, "state="+state);
				if(state == WifiManager.WIFI_STATE_DISABLED){//处于关闭状态
					wifiConnectView.setWifiState(STATE_DISCONNECTED);
				}else if(state == WifiManager.WIFI_STATE_ENABLED){//wifi开关处于开启状态
					// This local variable shadows the field; the field is still updated by
					// getWifiName below.
					String currSSID = WifiConnect.getIntance().getCurrentSSID(DemoApplication.getContext());
					if(!TextUtils.isEmpty(currSSID)){//现在连接了网络
						wifiConnectView.setWifiState(STATE_CONNECTED);
						// Location is only started from the switch-enabled path, not on CONNECTED
						// broadcasts.
						startLocation();
						//获取当前的wifi的名字
						getWifiName();
					}else{//现在没有连接任何网络
						wifiConnectView.setWifiState(STATE_DISCONNECTED);
					}
					isFirstLoad = true;
				}
				
				
			}
			
		}
	};

	
}
