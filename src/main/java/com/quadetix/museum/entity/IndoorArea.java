/*
 * Top of an indoor hierarchy: one area ID with its floors, each IndoorFloor holding its
 * IndoorScenic spots.
 */
package com.quadetix.museum.entity;

import java.util.List;

public class IndoorArea {

	/**
	 * 所属馆的ID
	 */
	public String area_id;

	/**
	 * 所有的楼层
	 */
	public List<IndoorFloor> floor;
}
