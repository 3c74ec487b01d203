/*
 * Message object that carries a map of filter results and is tagged with message type 7 and the
 * sending context's hash code. Each value in the outer map has the same shape as the maps that
 * filterScanResults returns.
 */
package com.galsanix.www.wificonnect.wifiscan.model;

import com.galsanix.www.wificonnect.AccessPoint;
import com.galsanix.www.wificonnect.message.ContextHashCodeBaseMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * [概述]<br/>
 *  表示扫描结果的AP的Map.封装成消息对象用于进行消息传递.<br/>
 * [功能详细描述]<br/>
 */ 
public final class ApScanMap extends ContextHashCodeBaseMessage
{
	// ~ Member Fields
	// -----------------------------------------------------------------------------------------------

	/**
	* [字段说明]<br/>
	* 扫描到的AP
	*/
	public HashMap<String,HashMap<String,ArrayList<AccessPoint>>> apMap;
	
	/**
	 * [构造方法]<br/>
	 * 构造函数
	 */
	public ApScanMap()
	{
		super();
	}
	

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 * 
	 * @param contextHashCode
	 * @param apMap
	 */
	public ApScanMap(int contextHashCode,
			HashMap<String, HashMap<String, ArrayList<AccessPoint>>> apMap)
	{
		// 7: AP扫描结果消息类型
		super(7, contextHashCode);
		this.apMap = apMap;
	}


	/**
	 * Runs the base reset, then empties the map and drops the reference. Clear acts on the shared
	 * instance, so any other holder of the same map also sees it emptied, and apMap must be
	 * non-null here.
	 */
	@Override
	public final void reset()
	{
		super.reset();
		
		this.apMap.clear();
		this.apMap = null;
	}
	
	
}
