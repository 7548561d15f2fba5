/*
 * Holds a list of PingLunEntity items with an integer count and a float score.
 */
package com.quadetix.museum.entity;

import com.quadetix.museum.entity.values.PingLunEntity;

import java.util.List;

public class StorePingLunEntity extends BaseEntity{

	public List<PingLunEntity> list;
	
	public int number;
 
	public float score;
	
}
