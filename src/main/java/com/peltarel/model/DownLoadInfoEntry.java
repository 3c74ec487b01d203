/*
 * Holds a download's url, size and name in private fields.
 */
package com.peltarel.model;

public class DownLoadInfoEntry {

	
	/**
	 * 服务器地址
	 */
	private String url;
	/**
	 * 文件大小
	 */
	private long size;

	/**
	 * 文件名
	 */
	private String name;
	
}
