/*
 * Holds one Wi-Fi network's SSID, security type, signal strength and priority, plus a partner
 * flag, and serves as the base class of VendorBean.
 */
package com.peltarel.model;

import java.io.Serializable;

public class WiFiInfo implements Cloneable, Serializable
{

	/**
	 * The priority codes run from 1 to 5 but are declared out of numeric order.
	 */
	public static final int PRIORITY_PW = 1; // 1
	public static final int PRIORITY_MELNOTIX_NOSHOP_PW = 3; // 3
	public static final int PRIORITY_MELNOTIX_NOSHOP = 4; // 4
	public static final int PRIORITY_FREE = 2; // 2
	public static final int PRIORITY_MELNOTIX = 5; // 5

	private String SSID = "";
	private String securityType = "";
	private int signal = 0;
	private int priority = 0; // 0:默認优先级未设置.

	private boolean isWiFiPartner = false;

	public boolean isWiFiPartner()
	{
		return isWiFiPartner;
	}

	public void setWiFiPartner(boolean isWiFiPartner)
	{
		this.isWiFiPartner = isWiFiPartner;
	}

	public String getSSID()
	{
		return SSID;
	}

	public void setSSID(String sSID)
	{
		SSID = sSID;
	}

	public int getSignal()
	{
		return signal;
	}

	public void setSignal(int signal)
	{
		this.signal = signal;
	}

	public String getSecurityType()
	{
		return securityType;
	}

	public void setSecurityType(String securityType)
	{
		this.securityType = securityType;
	}

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			// Object.clone makes a shallow field copy. Because this class implements Cloneable,
			// the exception cannot occur here, so a subclass such as VendorBean gets a copy of its
			// own type rather than null.
			o = super.clone();
		} catch (CloneNotSupportedException e)
		{
		}
		return o;
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}
}
