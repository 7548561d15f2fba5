package com.quadetix.museum.entity;

/**
 * Adds no fields, so it behaves exactly like BaseEntity.
 */
public class PerimeterEntity extends BaseEntity {

}
