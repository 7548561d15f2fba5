/*
 * Leaf of the indoor hierarchy with text fields and picture strings; score is a String, so callers
 * must parse it before comparing.
 */
package com.quadetix.museum.entity;

import java.util.List;

public class IndoorScenic {

	/**
	 * 景点名称
	 */
	public String name;

	/**
	 * 景点介绍
	 */
	public String introduce;

	/**
	 * 景点评分
	 */
	public String score;

	/**
	 * 景点ID
	 */
	public String id;

	/**
	 * 景点的sn值
	 */
	public String sn;

	/**
	 * 景点里所包含的文物图片集
	 */
	public List<String> pictures;
}
