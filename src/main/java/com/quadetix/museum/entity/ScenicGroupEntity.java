/*
 * A named group of ScenicInfo spots under one area ID.
 */
package com.quadetix.museum.entity;

import java.util.List;

public class ScenicGroupEntity {

	public String area_id;

	public String name;

	public List<ScenicInfo> list;

}
