/*
 * Picks out, from a list of scanned access points, the open networks whose SSID matches an entry
 * of WiFiConstants.carrierSsids. It returns them in a one-entry map under CARRIER_RESULT_KEY, with
 * the connected network, if among them, placed first.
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
 *  运营商WiFi过滤器，继承自WiFiScanResultsFilter抽象父类.<br/>
 * [功能详细描述]<br/>
 */ 
public class CarrierWiFiScanResultsFilter extends WiFiScanResultsFilter
{
	// ~ Member Fields
	// ---------------------------------------------------------------------------------------------
	/**
	* [字段说明]<br/>
	* Filter名称
	*/
	public static final String CARRIER_WIFI_FILTER_NAME = "CarrierWiFiFilter";
	/**
	* [字段说明]<br/>
	* 过滤结果Key
	*/
	public static final String CARRIER_RESULT_KEY = "CarrierWiFi";
	

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 */
	public CarrierWiFiScanResultsFilter()
	{
		super();
	}

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 * 
	 * @param mFilterName
	 */
	public CarrierWiFiScanResultsFilter(String mFilterName)
	{
		super(mFilterName);
	}


	@Override
	public HashMap<String, ArrayList<AccessPoint>> filterScanResults(
			List<AccessPoint> aps)
	{
		HashMap<String, ArrayList<AccessPoint>> ssidResultsMap = new HashMap<String, ArrayList<AccessPoint>>();
		ArrayList<AccessPoint> carrierAps = new ArrayList<AccessPoint>();
		// The key is put before the loop, so an empty input still yields the key mapped to an
		// empty list.
		ssidResultsMap.put(CarrierWiFiScanResultsFilter.CARRIER_RESULT_KEY, carrierAps);

		for (AccessPoint ap : aps)
		{
			// Each access point is compared with every carrier SSID and is added once for each
			// entry it matches.
			for (String carrierSsid : WiFiConstants.carrierSsids)
			{
				// Secured networks are left out even when the SSID matches.
				if (WiFiUtilTools.ssidEquals(carrierSsid, ap.getSSID(), true)&&ap.isOpenNetwork())
				{
					if(ap.isConnected(WiFiSdkManager.getmApplicationContext()))
					{
						// Index 0 puts the connected network ahead of the others, and later
						// appends stay behind it.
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
