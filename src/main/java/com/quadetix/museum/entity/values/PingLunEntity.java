/*
 * One posted entry: user picture, name and ID, float score, time text, content and a list of
 * picture strings.
 */
package com.quadetix.museum.entity.values;

import java.util.ArrayList;

public class PingLunEntity {

	public String headerPic;

	public String name;

	public float score;

	public String time;

	public String content;

	public ArrayList<String> pics;

	public int userId;

}
