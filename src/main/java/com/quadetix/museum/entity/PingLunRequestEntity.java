/*
 * Paging request keyed by store ID, page number and page size, all ints.
 */
package com.quadetix.museum.entity;

public class PingLunRequestEntity extends BaseEntity {
	
	public int storeId;
	public int pageNumber;
	public int pageSize;
	
}
