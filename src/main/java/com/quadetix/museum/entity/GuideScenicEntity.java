/*
 * Holder for two integer counters kept together; both default to zero when unset.
 */
package com.quadetix.museum.entity;

public class GuideScenicEntity extends BaseEntity {

	/**
	 * 已浏览的景点个数
	 */
	public int page_number;

	/**
	 * 已浏览的游客个数
	 */
	public int tourist_number;
}
