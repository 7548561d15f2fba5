/*
 * One panorama with name, introduction, score, list image and web URL plus its ScenicImg items;
 * ScenicImg is Serializable too, so the nested list serializes along when its implementation is
 * serializable.
 */
package com.quadetix.museum.entity.entity0525;

import java.io.Serializable;
import java.util.List;

public class Panorama implements Serializable{

    public String score;// 评分
    public String panoramaName;
    public String introduce;
    public String panoramaId;
    public String panoramaListImg;
    public String panoramaWebUrl;
    public List<ScenicImg> scenicImgs; // 文物

}
