/*
 * Middle level of the indoor hierarchy: one floor inside an IndoorArea, with its name held as a
 * String.
 */
package com.quadetix.museum.entity;

import java.util.List;

public class IndoorFloor {

	/**
	 * 所属楼层的ID
	 */
	public String floor_id;

	/**
	 * 楼层的name
	 */
	public String number;

	/**
	 * 所属楼层的所有景点
	 */
	public List<IndoorScenic> list;

}
