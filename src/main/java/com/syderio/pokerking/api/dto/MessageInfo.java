package com.syderio.pokerking.api.dto;

/** A message from the server: type 1 a notice, 3 a friend request, 5 a friend accepted. */
public class MessageInfo {
	private long id;
	private int type;
	private String content;
	private long fromUser;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getFromUser() {
		return fromUser;
	}

	public void setFromUser(long fromUser) {
		this.fromUser = fromUser;
	}
}
