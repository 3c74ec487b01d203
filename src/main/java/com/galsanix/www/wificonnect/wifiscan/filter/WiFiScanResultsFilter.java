package com.galsanix.www.wificonnect.wifiscan.filter;

import com.galsanix.www.wificonnect.AccessPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * [概述]<br/>
 *  扫描结果过滤器的抽象父类. A scanner's result map holds each filter's result under the filter's
 *  name.<br/>
 */
public abstract class WiFiScanResultsFilter
{
	private String mFilterName;

	/**
	 * The name defaults to the filter's class name.
	 */
	public WiFiScanResultsFilter()
	{
		this.mFilterName = getClass().getSimpleName();
	}

	public WiFiScanResultsFilter(String mFilterName)
	{
		this.mFilterName = mFilterName;
	}

	/**
	 * Sorts the scanned access points into lists by result key.
	 */
	public abstract HashMap<String, ArrayList<AccessPoint>> filterScanResults(List<AccessPoint> aps);

	public String getmFilterName()
	{
		return this.mFilterName;
	}

	public void setmFilterName(String mFilterName)
	{
		this.mFilterName = mFilterName;
	}
}
