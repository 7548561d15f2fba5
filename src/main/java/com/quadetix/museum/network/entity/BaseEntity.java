/*
 * Declares an empty base class; NewsDetailEntity extends it.
 */
package com.quadetix.museum.network.entity;

public class BaseEntity {
}
