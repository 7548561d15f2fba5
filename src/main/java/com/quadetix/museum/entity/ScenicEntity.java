/*
 * Bean for one scenic spot, with private fields behind plain getters and setters that neither
 * validate nor copy, so getUrls hands out the stored array itself and edits to it show in the
 * entity. The ID field is spelled ScenicId with a capital, so setScenicId can assign it without
 * this because the parameter differs in case.
 */
package com.quadetix.museum.entity;

import java.util.Arrays;

/**
 * @FileName ScenicEntity.java
 * @variable 景点实体类
 */
public class ScenicEntity extends BaseEntity {
	/** 景点ID */
	private int ScenicId;

	/** 推荐ID */
	private int commendId;

	/** 景点名称 */
	private String scenicName;

	/** 景点评分 */
	private String ScenicScore;

	/** 景点介绍 */
	private String scenicContent;

	/** 图片Urls */
	private String[] urls;

	public int getScenicId() {
		return ScenicId;
	}

	public void setScenicId(int scenicId) {
		ScenicId = scenicId;
	}

	public int getCommendId() {
		return commendId;
	}

	public void setCommendId(int commendId) {
		this.commendId = commendId;
	}

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public String getScenicScore() {
		return ScenicScore;
	}

	public void setScenicScore(String scenicScore) {
		ScenicScore = scenicScore;
	}

	public String getScenicContent() {
		return scenicContent;
	}

	public void setScenicContent(String scenicContent) {
		this.scenicContent = scenicContent;
	}

	public String[] getUrls() {
		return urls;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the URL array's contents, or "null" when none was set, rather
		// than the array's identity hash.
		return "ScenicEntity [ScenicId=" + ScenicId + ", commendId="
				+ commendId + ", scenicName=" + scenicName + ", ScenicScore="
				+ ScenicScore + ", scenicContent=" + scenicContent + ", urls="
				+ Arrays.toString(urls) + "]";
	}

}
