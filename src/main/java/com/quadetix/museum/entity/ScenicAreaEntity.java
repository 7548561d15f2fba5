/*
 * An area ID with its coordinates held as strings and its list of ScenicInfo spots.
 */
package com.quadetix.museum.entity;

import java.util.List;

public class ScenicAreaEntity {

	public String area_id;

	public String lon;

	public String lat;

	public List<ScenicInfo> list;

}
