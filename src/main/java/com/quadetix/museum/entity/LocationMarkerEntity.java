/*
 * Named point given as longitude and latitude doubles; it extends the network package's
 * BaseEntity, not the one in this package.
 */
package com.quadetix.museum.entity;

public class LocationMarkerEntity extends com.quadetix.museum.network.entity.BaseEntity {

	public String name;

	public double longitude;

	public double latitude;

}
