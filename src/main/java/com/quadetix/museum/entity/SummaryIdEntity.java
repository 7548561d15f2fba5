/*
 * Four string fields; score is text here, unlike the int score in GuideScenicResponseValue.
 */
package com.quadetix.museum.entity;

public class SummaryIdEntity {
    public String content;
    public String title;
    public String scenic_id;
    public String score;
}
