/*
 * Wraps a list of SummaryIdEntity items under the shared BaseEntity supertype.
 */
package com.quadetix.museum.entity;

import java.util.List;

public class SummaryIdsEntity extends BaseEntity {
    public List<SummaryIdEntity> list;
}
