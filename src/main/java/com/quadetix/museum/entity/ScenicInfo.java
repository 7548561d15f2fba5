/*
 * One scenic spot with every scalar value, coordinates and score included, held as a String;
 * area_id ties the spot back to its area.
 */
package com.quadetix.museum.entity;

import java.util.List;

public class ScenicInfo {

	public String id;

	public String name;

	public String introduce;

	public String score;

	public String sn;

	public String lon;

	public String lat;

	public String audio;

	public String full_shot;

	public String area_id;

	public List<String> pictures;
}
