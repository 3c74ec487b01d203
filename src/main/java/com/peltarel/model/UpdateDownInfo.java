/*
 * A LitePal-persisted record of an update download: total package size, bytes downloaded so far,
 * version code and storage path, plus a row id.
 */
package com.peltarel.model;

import org.litepal.crud.DataSupport;

public class UpdateDownInfo extends DataSupport{
	private long id = 0;
	/**
	 * Both sizes start at -1, so a record that was never given sizes can be told apart from one
	 * with 0 bytes downloaded.
	 */
	private int appSize = -1;//软件包总大小
    private int downloadedSize = -1;//已经下载文件大小
    private int versionCode = 0;
    private String sdcardPath = "";
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getSdcardPath() {
		return sdcardPath;
	}
	public void setSdcardPath(String sdcardPath) {
		this.sdcardPath = sdcardPath;
	}
	public int getAppSize() {
		return appSize;
	}
	public void setAppSize(int appSize) {
		this.appSize = appSize;
	}
	public int getDownloadedSize() {
		return downloadedSize;
	}
	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
}
