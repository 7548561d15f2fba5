/*
 * Public fields for a paged query around a longitude and latitude.
 */
package com.quadetix.museum.network.entity;

public class NearStoreEntity extends com.quadetix.museum.entity.BaseEntity {

	public int pageSize;
	public int pageNumber;
	public int storeType;
	public double lon;
	public double lat;
}
