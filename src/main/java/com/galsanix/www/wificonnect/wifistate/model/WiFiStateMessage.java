package com.galsanix.www.wificonnect.wifistate.model;

import com.galsanix.www.wificonnect.message.ContextHashCodeBaseMessage;

/**
 * [概述]<br/>
 * Wifi状态修改消息.<br/>
 * [功能详细描述]<br/>
 */
public final class WiFiStateMessage extends ContextHashCodeBaseMessage
{
	// ~ Member Fields
	// ---------------------------------------------------------------------------------------------

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 */
	public WiFiStateMessage()
	{
		super();
	}

	/**
	 * [构造方法]<br/>
	 * 构造函数
	 * 
	 * @param contextHashCode
	 */
	public WiFiStateMessage(int contextHashCode)
	{
		// This constructor passes no message type; WiFiStateChangedBroadcastReceiver sets
		// messageId afterwards.
		super(contextHashCode);
	}

}
