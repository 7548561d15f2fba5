/*
 * Reply pairing an error code and message with a list of StoreEntity records.
 */
package com.quadetix.museum.entity;

import java.util.List;

public class NearStoreResponseEntity extends BaseEntity {

	public int error_code;

	public String error_info;

	public List<StoreEntity> list;

}
