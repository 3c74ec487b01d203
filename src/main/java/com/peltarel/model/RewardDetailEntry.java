/*
 * One reward history line: the coin amount as a string, a description, and a creation time as a
 * long, defaulting to "", "" and 0.
 */
package com.peltarel.model;

public class RewardDetailEntry{
	private String coin = ""; //":"2",
	private String descr = ""; //":"注册赠送",
	private long createDate = 0; //":1444130903000
	
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	
}
