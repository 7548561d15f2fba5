package com.quadetix.museum.entity;

/**
 * A place near the park as ScenicMoreCommendActivity lists it: a store (name, address, phone)
 * with a distance text.
 */
public class PerimeterEntity extends StoreEntity {

	private String range;

	public void setName(String name) {
		this.name = name;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
