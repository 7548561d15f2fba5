/*
 * Here score is a float, unlike the String score held by CommondEntity.
 */
package com.quadetix.museum.network.entity;

import java.util.List;

public class SendCommendEntity extends com.quadetix.museum.entity.BaseEntity {
	public String id;
	public String userId;
	public String content;
	public float score;
	public List<String> picList;

}
