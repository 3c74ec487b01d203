/*
 * Message object that carries a raw list of Android ScanResult entries and is tagged with message
 * type 8 and the sending context's hash code.
 */
package com.galsanix.www.wificonnect.wifiscan.model;

import android.net.wifi.ScanResult;

import com.galsanix.www.wificonnect.message.ContextHashCodeBaseMessage;

import java.util.List;

/**
 * [概述]<br/>
 *  扫描到的WIFI列表,封装成对象用于进行消息交互.<br/>
 * [功能详细描述]<br/>
 */ 
public final class ScanResultList extends ContextHashCodeBaseMessage
{
	// ~ Member Fields
	// -----------------------------------------------------------------------------------------------

	/**
	* [字段说明]<br/>
	* 扫描到的WiFi列表
	*/
	public List<ScanResult> scanResults;
	
	
	

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 */
	public ScanResultList()
	{
		super();
	}
	
	

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 * 
	 * @param contextHashCode
	 * @param scanResults
	 */
	public ScanResultList(int contextHashCode, List<ScanResult> scanResults)
	{
		// 8: 扫描结果列表消息类型
		super(8, contextHashCode);
		this.scanResults = scanResults;
	}



	/**
	 * Runs the base reset, then empties the list and drops the reference. Clear acts on the shared
	 * list object, so scanResults must be non-null when this is called.
	 */
	@Override
	public final void reset()
	{
		super.reset();
		this.scanResults.clear();
		this.scanResults = null;
	}

	
}
