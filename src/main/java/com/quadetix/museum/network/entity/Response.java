package com.quadetix.museum.network.entity;

/**
 * A failed request: the server's error code and its text.
 */
public class Response {
	private int code;
	private String desc;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
