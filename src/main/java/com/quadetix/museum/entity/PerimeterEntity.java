package com.quadetix.museum.entity;

import java.io.Serializable;

/**
 * A place near the park as ScenicMoreCommendActivity lists it: name, distance text, address and
 * phone.
 */
public class PerimeterEntity extends BaseEntity implements Serializable {

	private String name;
	private String range;
	private String address;
	private String mobile;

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
