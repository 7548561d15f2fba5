/*
 * A named route with an ID and the list of Panorama entries belonging to it.
 */
package com.quadetix.museum.entity.entity0525;

import com.quadetix.museum.entity.BaseEntity;

import java.util.List;

public class ScenicRoute extends BaseEntity{
    public String lineName;
    public String lineId;
    public List<Panorama> panorama;// 全景数据
}
