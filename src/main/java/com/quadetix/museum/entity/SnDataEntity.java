/*
 * Wraps a list of IndoorArea records, the root of the area, floor and spot hierarchy.
 */
package com.quadetix.museum.entity;

import java.util.List;

public class SnDataEntity extends BaseEntity {

	public List<IndoorArea> list;

}
