package com.melnotix.chat.model;

/**
 * Profile of a chat peer as the social/nick lookup returns it (read with Gson).
 */
public class ChatConversation {

	private String user_name;
	private String user_photo;

	/** The peer's nickname. */
	public String getUser_name() {
		return user_name;
	}

	/** The peer's avatar file name (or URL). */
	public String getUser_photo() {
		return user_photo;
	}
}
