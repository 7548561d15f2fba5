package com.quadetix.museum.entity;

/**
 * One comment row of PerimeterCommendInfoAdapter: the commenter's nick and the text.
 */
public class CommendEntity extends BaseEntity {

	private String nick;
	private String content;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
