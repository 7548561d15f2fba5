package com.quadetix.museum.network.entity;

import com.quadetix.museum.entity.BaseEntity;

/**
 * A banner or a news item: its id, title, picture and type ("0", "1", other for video).
 */
public class BannerEntity extends BaseEntity {
	private String bannerid;
	private String title;
	private String picUrl;
	private String type;

	public String getBannerid() {
		return bannerid;
	}

	public void setBannerid(String bannerid) {
		this.bannerid = bannerid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
