/*
 * One item inside a Panorama, with coordinates and score held as strings and a list of picture
 * strings; Serializable like its parent.
 */
package com.quadetix.museum.entity.entity0525;

import java.io.Serializable;
import java.util.List;

public class ScenicImg implements Serializable {

    public String id; // 文物id
    public String name;
    public String introduce;
    public String score;
    public String lon;
    public String lat;
    public List<String> pictures;// 文物图片路径
}
