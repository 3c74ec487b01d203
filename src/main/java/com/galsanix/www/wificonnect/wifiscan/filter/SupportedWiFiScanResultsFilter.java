/*
 * Selects open access points whose SSID matches an entry of WiFiConstants.carrierSsids, using the
 * same test as the carrier filter, and returns them in a one-entry map under SUPPORTED_RESULT_KEY.
 * The connected network, if among them, is placed first.
 */
package com.galsanix.www.wificonnect.wifiscan.filter;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.Utiltools.WiFiUtilTools;
import com.galsanix.www.wificonnect.WiFiSdkManager;
import com.galsanix.www.wificonnect.constant.WiFiConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * [概述]<br/>
 *  支持的WiFi过滤器，继承自WiFiScanResultsFilter抽象父类.<br/>
 * [功能详细描述]<br/>
 */ 
public class SupportedWiFiScanResultsFilter extends WiFiScanResultsFilter
{
	// ~ Member Fields
	// ---------------------------------------------------------------------------------------------
	/**
	* [字段说明]<br/>
	* Filter名称
	*/
	public static final String SUPPORTED_WIFI_FILTER_NAME = "SupportedWiFiFilter";
	/**
	* [字段说明]<br/>
	* 过滤结果Key
	*/
	public static final String SUPPORTED_RESULT_KEY = "SupportedWiFi";
	

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 */
	public SupportedWiFiScanResultsFilter()
	{
		super();
	}

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 * 
	 * @param mFilterName
	 */
	public SupportedWiFiScanResultsFilter(String mFilterName)
	{
		super(mFilterName);
	}


	@Override
	public HashMap<String, ArrayList<AccessPoint>> filterScanResults(
			List<AccessPoint> aps)
	{
		HashMap<String, ArrayList<AccessPoint>> ssidResultsMap = new HashMap<String, ArrayList<AccessPoint>>();
		// Although named carrierAps, this is the list stored under SUPPORTED_RESULT_KEY.
		ArrayList<AccessPoint> carrierAps = new ArrayList<AccessPoint>();
		ssidResultsMap.put(SupportedWiFiScanResultsFilter.SUPPORTED_RESULT_KEY, carrierAps);

		for (AccessPoint ap : aps)
		{
			// An access point is added once for each carrier SSID entry it matches, and only when
			// it is open.
			for (String carrierSsid : WiFiConstants.carrierSsids)
			{
				if (WiFiUtilTools.ssidEquals(carrierSsid, ap.getSSID(), true)&&ap.isOpenNetwork())
				{
					if(ap.isConnected(WiFiSdkManager.getmApplicationContext()))
					{
						// Index 0 keeps the connected network at the head of the list.
						carrierAps.add(0,ap);
					}else{
						carrierAps.add(ap);
					}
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
