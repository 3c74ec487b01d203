package com.melnotix.chat.model;

public class VideoEntity {
	public int ID;// 视频标识ID
	public int duration;// 时长
	public int size;// 视频大小
	public String filePath;// 视频保存地址
	public String title;// 视频标记
}
