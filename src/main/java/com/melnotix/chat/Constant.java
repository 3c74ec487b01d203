/*
 * Holds shared constants for the chat module: the static server prefix, chosen by isTest, the user
 * avatar URL built from it, item usernames and message attribute keys.
 */
package com.melnotix.chat;

public class Constant {
	/**
	 * 账号在别处登录
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * 系统常量单独定义在这里
	 */
	// 正式
	public final static String HTTP_PREFIX_STATIC_FORMAL = "http://203.0.113.10:90/";
	// 测试
	public final static String HTTP_PREFIX_STATIC_TEST = "http://203.0.113.20:90/";

	/**
	 * With false, both HTTP_PREFIX_STATIC and STATIC_USER_HEADER_PIC_URL resolve to the formal
	 * address.
	 */
	public final static boolean isTest = false;

	public final static String HTTP_PREFIX_STATIC = isTest ? HTTP_PREFIX_STATIC_TEST
			: HTTP_PREFIX_STATIC_FORMAL;

	/**
	 * 服务器静态资源地址 放大后的用户头像
	 */
	public static final String STATIC_USER_HEADER_PIC_URL = (isTest ? HTTP_PREFIX_STATIC_TEST
			: HTTP_PREFIX_STATIC_FORMAL) + "userheaderphoto/";

	public static final String CHAT_ROOM = "item_chatroom";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String CHAT_ROBOT = "item_robots";
	
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE="msgtype";
	
	/**视频通话-扩展属性**/
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL="is_video_call";
	/**
	 * Keyed the same way as is_video_call.
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL="is_voice_call";

}
