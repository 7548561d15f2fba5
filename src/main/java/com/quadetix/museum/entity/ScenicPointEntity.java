/*
 * Named point with an integer image ID and double longitude and latitude.
 */
package com.quadetix.museum.entity;

public class ScenicPointEntity {
	// 景点名称
	public String scenicName;
	// 景点图片id
	public int scenicImageId;

	public double lon;

	public double lat;
}
