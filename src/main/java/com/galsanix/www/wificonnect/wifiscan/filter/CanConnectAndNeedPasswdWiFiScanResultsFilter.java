/*
 * Sorts scanned access points into two lists kept under fixed keys in a new map: networks that can
 * be joined without asking the user, and networks that need a typed password. Each call to
 * filterScanResults builds fresh lists, so separate calls share no state, and the network in use
 * is moved to the head of whichever list it lands in.
 */
package com.galsanix.www.wificonnect.wifiscan.filter;

import android.text.TextUtils;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.WiFiSdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * [概述]<br/>
 *  可连接和需要密码的WiFi的ScanResults过滤器，继承自WiFiScanResultsFilter抽象父类.<br/>
 * [功能详细描述]<br/>
 */ 
public class CanConnectAndNeedPasswdWiFiScanResultsFilter extends
		WiFiScanResultsFilter
{
	// ~ Member Fields
	// ---------------------------------------------------------------------------------------------

	/**
	* [字段说明]<br/>
	* filter name
	*/
	public static final String CAN_CONNECT_AND_NEED_PASSWD_WIFI_FILTER_NAME = "CanConnectAndNeedPasswdWiFiFilter";
	/**
	* [字段说明]<br/>
	* 可连接结果集key
	*/
	public static final String CAN_CONECT_RESULT_KEY = "CanConnectWiFi";
	/**
	* [字段说明]<br/>
	* 需要密码连接结果集key
	*/
	public static final String NEED_PASSWD_RESULT_KEY = "NeedPasswdWiFi";
	

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 */
	public CanConnectAndNeedPasswdWiFiScanResultsFilter()
	{
		super();
	}

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 * 
	 * @param mFilterName
	 */
	public CanConnectAndNeedPasswdWiFiScanResultsFilter(String mFilterName)
	{
		super(mFilterName);
	}

	@Override
	public HashMap<String, ArrayList<AccessPoint>> filterScanResults(
			List<AccessPoint> aps)
	{
		HashMap<String, ArrayList<AccessPoint>> ssidResultsMap = new HashMap<String, ArrayList<AccessPoint>>();

		//可直接连接WIFI
		ArrayList<AccessPoint> canConnectAps = new ArrayList<AccessPoint>();
		//需要输入密码进行连接的WIFI
		ArrayList<AccessPoint> needPasswAps = new ArrayList<AccessPoint>();
		
		// Both keys are put before the loop, so callers always find both lists, possibly empty,
		// even when aps is empty.
		ssidResultsMap.put(CAN_CONECT_RESULT_KEY, canConnectAps);
		ssidResultsMap.put(NEED_PASSWD_RESULT_KEY, needPasswAps);
		
		for (AccessPoint ap : aps)
		{
			// A network goes to the password list only when all three hold: it has no saved
			// configuration, it is secured, and no user password is stored; for example, a
			// secured, unsaved network that already has a stored password counts as connectable.
			if (!ap.isConfigured(WiFiSdkManager.getmApplicationContext())
					&& !ap.isOpenNetwork()
					&& TextUtils.isEmpty(ap.getUserPassword()))
			{
				// 2: 密码连接方式
				ap.setmConnectMethod(2);
				if (ap.isConnected(WiFiSdkManager.getmApplicationContext()))
				{
					// Inserting at index 0 keeps the connected network first in its list.
					needPasswAps.add(0,ap);
				} else
				{
					needPasswAps.add(ap);
				}
			} else
			{
				if (ap.isConnected(WiFiSdkManager.getmApplicationContext()))
				{
					canConnectAps.add(0,ap);
				} else
				{
					canConnectAps.add(ap);
				}
			}
		}

		return ssidResultsMap;
	}

	@Override
	public String getmFilterName()
	{
		return super.getmFilterName();
	}

	@Override
	public void setmFilterName(String mFilterName)
	{
		super.setmFilterName(mFilterName);
	}

}
