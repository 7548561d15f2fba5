/*
 * One spot's text, audio and image strings plus a list of SN strings; a spot can bind several SN
 * values, so finding the spot for a given SN means checking each entity's list.
 */
package com.quadetix.museum.entity.entity0525;

import com.quadetix.museum.entity.BaseEntity;

import java.util.List;

public class SpeakSpotEntity extends BaseEntity{
    public String speakSpotId; // 讲解点id
    public String speakSpotName; // 讲解点名称
    public String speakSpotDec; // 讲解点描述
    public String speakSpotMP3; // 讲解点音频
    public String speakSpotImg;   // 讲解点图片
    public List<String> speakSpotSn; // 讲解点绑定的TagSn
}
