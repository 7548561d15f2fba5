/*
 * Empty common supertype that several holders here extend; it adds no state.
 */
package com.quadetix.museum.entity;

/**
 * @FileName BaseEntity.java
 */
public class BaseEntity {

	public BaseEntity() {
		super();
	}

}
