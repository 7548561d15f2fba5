/*
 * Store record with ID, contact text, coordinates, picture IDs, distance and integer score; it
 * implements Serializable, so any list placed in pic_idList must be serializable for the object to
 * serialize.
 */
package com.quadetix.museum.entity;

import java.io.Serializable;
import java.util.List;

public class StoreEntity extends BaseEntity implements Serializable {

	public int id;

	public String name;

	public String address;

	public String mobile;

	public double lon;

	public double lat;

	public List<String> pic_idList;

	public double distance;

	public int score;
}
