/*
 * List row holding a name, a picture string, an integer rating and an integer ID.
 */
package com.quadetix.museum.entity;

public class ScenicListEntity extends BaseEntity {

	public String senic_name;

	public String senic_pic;

	public int senic_rating;

	public int id;

}
