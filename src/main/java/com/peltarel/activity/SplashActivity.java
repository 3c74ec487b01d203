/*
 * Runs the startup screen. In onCreate it reads launch data from the intent and fills the city
 * table from assets when it is empty. If the device is on a matching Wi-Fi network it records the
 * SSID and starts traffic recording, then it starts location and auth. After SPLASH_DISLAYTIME it
 * opens the guide or the main screen and finishes, and onDestroy cancels that pending jump.
 */
package com.peltarel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.peltarel.baseactivity.BaseActivity;
import com.peltarel.model.CityCodeEntry;
import com.peltarel.request.RequestFactory;
import com.peltarel.utils.AuthMelnotixUtil;
import com.peltarel.utils.LocationUtil;
import com.peltarel.utils.NetworkUtils;
import com.peltarel.utils.RuntimeUtils;
import com.peltarel.utils.TrafficStatsUtil;
import com.peltarel.utils.UILauncherUtil;
import com.peltarel.utils.Util;
import com.peltarel.utils.WifiConnect;
import com.peltarel.view.AppConfig;
import com.peltarel.view.MainActivity;
import com.peltarel.view.R;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 1. 启动闪屏页，初始化数据后进入引导页或主界面
 *
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Delay in milliseconds before leaving the splash screen.
	 */
	public static final int SPLASH_DISLAYTIME = 3000;
	private Context mContext;
	private boolean isFromWebLaunch;//判断是否是通过网页启动
	private LocationUtil locationUtil;
	private final Handler splashHandler = new Handler();

	/**
	 * Passed to LocationUtil as the result target; every message reaches the default case and is
	 * ignored.
	 */
	private Handler handlerLocation = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);
		mContext = this;
		handlerIntentData();
		RequestFactory.getInstance().getHeader();

		List<CityCodeEntry> cityList = DataSupport.findAll(CityCodeEntry.class);
		// Seeds the table only on an empty result, so the assets file is parsed once; a null
		// result skips seeding too.
		if(cityList != null && cityList.size() == 0)//保存所有城市邮编数据
		{
			List<CityCodeEntry> cityList2 = Util.getCitiesFromAssets(mContext, "zipcode.txt");
			if(cityList2!= null && cityList2.size() > 0)
			{
				DataSupport.saveAll(cityList2);
			}
		}
		
		startRecord();
		getData();
		//获取并记录认证数据
		AuthMelnotixUtil.getInstance().startAuth();
		initView();
		// If handlerIntentData already called finish, this runnable is still queued, but onDestroy
		// removes it before it can run.
		splashHandler.postDelayed(new Runnable() {
			@Override
			public void run() 
			{
				if (AppConfig.getIntance().isShowGuide()) 
				{
					UILauncherUtil.getIntance().launcherActivity(SplashActivity.this,GuideActivity.class);
					SplashActivity.this.finish();
				} else 
				{
					Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
					startActivity(mainIntent);
					SplashActivity.this.finish();	
				}
			}
		},SPLASH_DISLAYTIME);
	}

	@Override
	protected void handlerIntentData() 
	{
		super.handlerIntentData();
		// A VIEW action marks a launch from a link, which lets the splash run even when it is not
		// the task root.
		isFromWebLaunch = Intent.ACTION_VIEW.equals(getIntent().getAction());
		//读取启动链接中的time参数
		Uri uri = getIntent().getData();
		if (uri != null) 
		{
			String time = uri.getQueryParameter("time");
			if(time != null && time.length() > 0)
			{
				// A non-numeric time value is ignored.
				try
				{
					RuntimeUtils.SAVEUSERNET_PRE_TIME = Long.valueOf(time);
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		// When another task already holds the app and the launch is not from a link, the splash
		// closes at once, although the rest of onCreate still runs.
		if(!isTaskRoot()  && !isFromWebLaunch)
		{
			finish();
		}
	}
	
	private void startRecord()
	{
		// Recording starts only when the device is on Wi-Fi and the current SSID passes the
		// getCurrentSSIDIsMelnoTix check.
		if(NetworkUtils.isConnectWifi(mContext) && WifiConnect.getIntance().getCurrentSSIDIsMelnoTix(mContext)){//连接的是wifi，则直接开始工作
			final SharedPreferences sp = mContext.getSharedPreferences("wifi", MODE_MULTI_PROCESS);
			final SharedPreferences.Editor edit = sp.edit();
			WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo lastWifiInfo = mWifiManager.getConnectionInfo();
			// Appending "" turns a null SSID into the text "null" instead of throwing.
			String currentWifi = lastWifiInfo.getSSID() + "";
			
			// Strips the quotes Android adds around UTF-8 SSIDs, so "\"Home\"" becomes "Home".
			if(currentWifi.startsWith("\"") && currentWifi.endsWith("\""))
			{
				currentWifi = currentWifi.substring(1, currentWifi.length() - 1);
			}
			String oldSSID = sp.getString("currentSSID", "");
			// The preference is written only when the SSID differs from the stored one.
			if(!oldSSID.equals(currentWifi))
			{
				edit.putString("currentSSID", currentWifi);
				edit.commit();
			}
			TrafficStatsUtil.getIntance().startRecord();
		}
	}

	@Override
	protected void initView() 
	{

	}

	@Override
	protected void getData() 
	{
		//获取地理位置经纬度和地址信息
		if(null == locationUtil)
		{
			locationUtil = new LocationUtil(getApplicationContext());
		}
		locationUtil.startLocation(handlerLocation);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message on this handler, including the
		// delayed navigation.
		splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
