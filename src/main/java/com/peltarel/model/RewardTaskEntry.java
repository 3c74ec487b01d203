/*
 * A reward-task record that extends HttpResponseEntry, so it also carries whatever that base class
 * holds. On top of that it adds sign-in days, three 0/1 completion flags, and task text, coin and
 * status strings.
 */
package com.peltarel.model;

public class RewardTaskEntry extends HttpResponseEntry {
	/**
	 * These constants spell the same text as the sjhzc and wsgrzl field names below.
	 */
	public final static String SJHZC = "sjhzc";//手机号注册
	public final static String WSGRZL = "wsgrzl";//完善个人资料
	private int id = 0;
	private int signdays = 0;//用户累计签到的天数
	/**
	 * The three task flags are 0/1 ints that default to 0, so a fresh object reports every task as
	 * not done.
	 */
	private int scdlApp = 0;//当月第一次登陆客户端，1登录过，0没登陆过,
	private int sjhzc = 0;//手机号注册,1已经完成,0还没完成,
	private int wsgrzl = 0;//完善个人资料 ,1已经完成,0还没完成,
	
	private String taskCoin = "";
	private String name = "";
	private String coin = "";
	private String taskIntro = "";
	
	private String totalNum = "";
	/**
	 * hasDo and state are strings defaulting to "0", so compare them as text, e.g.
	 * "1".equals(getHasDo()).
	 */
	private String hasDo = "0";// 0未做，1已做
	/**
	 * Stays 0 until a sign date is set.
	 */
	private long lastsigndate = 0;
	private String state = "0";
	
	
	public int getSigndays() {
		return signdays;
	}
	public void setSigndays(int signdays) {
		this.signdays = signdays;
	}
	public int getScdlApp() {
		return scdlApp;
	}
	public void setScdlApp(int scdlApp) {
		this.scdlApp = scdlApp;
	}
	public int getSjhzc() {
		return sjhzc;
	}
	public void setSjhzc(int sjhzc) {
		this.sjhzc = sjhzc;
	}
	public int getWsgrzl() {
		return wsgrzl;
	}
	public void setWsgrzl(int wsgrzl) {
		this.wsgrzl = wsgrzl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public String getHasDo() {
		return hasDo;
	}
	public void setHasDo(String hasDo) {
		this.hasDo = hasDo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTaskIntro() {
		return taskIntro;
	}
	public void setTaskIntro(String taskIntro) {
		this.taskIntro = taskIntro;
	}
	public long getLastsigndate() {
		return lastsigndate;
	}
	public void setLastsigndate(long lastsigndate) {
		this.lastsigndate = lastsigndate;
	}
	public String getTaskCoin() {
		return taskCoin;
	}
	public void setTaskCoin(String taskCoin) {
		this.taskCoin = taskCoin;
	}
}
