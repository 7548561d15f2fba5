/*
 * One entry of GuideScenicResponseEntity; same fields as SummaryIdEntity except that score is an
 * int.
 */
package com.quadetix.museum.entity.values;

public class GuideScenicResponseValue {

	/**
	 * 景点内容
	 */
	public String content;

	/**
	 * 景点名称
	 */
	public String title;

	/**
	 * 场馆名称
	 */
	public String scenic_id;

	/**
	 * 景点分数
	 */
	public int score;
}
