/*
 * Response wrapper holding a list of GuideScenicResponseValue items, each with content, title,
 * scenic ID and integer score.
 */
package com.quadetix.museum.entity.response;

import com.quadetix.museum.entity.BaseEntity;
import com.quadetix.museum.entity.values.GuideScenicResponseValue;

import java.util.List;

/**
 * 已参观植入实体
 * 
 */
public class GuideScenicResponseEntity extends BaseEntity {

	public List<GuideScenicResponseValue> list;
}
