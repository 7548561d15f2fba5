package com.quadetix.museum.entity;

/**
 * The signed-in account sent to the server on login (type 1001): open id, name and avatar URL.
 */
public class LoginEntity extends BaseEntity {

	private String userid;
	private String username;
	private String avatarUrl;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
