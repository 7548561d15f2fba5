/*
 * Mutable holder for comment data: every field is a String with a plain getter and setter, and
 * toString prints them all. No field is validated or converted, so values such as score stay
 * exactly as set.
 */
package com.quadetix.museum.network.entity;

/**
 * Extends com.quadetix.museum.entity.BaseEntity, not the BaseEntity in this package.
 */
public class CommondEntity extends com.quadetix.museum.entity.BaseEntity{

	
	
	private String userid;
	private String scenicid;
	private String avatarPicUrl;
	private String commondName;
	
	/**
	 * The setters for these capitalized fields assign without this, which works because each
	 * parameter name starts lowercase and so does not shadow its field.
	 */
	private String CommondId;
	private String CommondCreatetime;
	private String CommonderId;
	private String CommonderNick;
	private String CommondContent;
	/**
	 * Kept as text; nothing here parses or range-checks it.
	 */
	private String score;
	private String commentUrl;
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getScenicid() {
		return scenicid;
	}
	public void setScenicid(String scenicid) {
		this.scenicid = scenicid;
	}
	public String getAvatarPicUrl() {
		return avatarPicUrl;
	}
	public void setAvatarPicUrl(String avatarPicUrl) {
		this.avatarPicUrl = avatarPicUrl;
	}
	public String getCommondName() {
		return commondName;
	}
	public void setCommondName(String commondName) {
		this.commondName = commondName;
	}
	public String getCommondId() {
		return CommondId;
	}
	public void setCommondId(String commondId) {
		CommondId = commondId;
	}
	public String getCommondCreatetime() {
		return CommondCreatetime;
	}
	public void setCommondCreatetime(String commondCreatetime) {
		CommondCreatetime = commondCreatetime;
	}
	public String getCommonderId() {
		return CommonderId;
	}
	public void setCommonderId(String commonderId) {
		CommonderId = commonderId;
	}
	public String getCommonderNick() {
		return CommonderNick;
	}
	public void setCommonderNick(String commonderNick) {
		CommonderNick = commonderNick;
	}
	public String getCommondContent() {
		return CommondContent;
	}
	public void setCommondContent(String commondContent) {
		CommondContent = commondContent;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getCommentUrl() {
		return commentUrl;
	}
	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}
	/**
	 * Lists every field in declaration order; unset fields print as null.
	 */
	@Override
	public String toString() {
		return "CommondEntity [userid=" + userid + ", scenicid=" + scenicid
				+ ", avatarPicUrl=" + avatarPicUrl + ", commondName="
				+ commondName + ", CommondId=" + CommondId
				+ ", CommondCreatetime=" + CommondCreatetime + ", CommonderId="
				+ CommonderId + ", CommonderNick=" + CommonderNick
				+ ", CommondContent=" + CommondContent + ", score=" + score
				+ ", commentUrl=" + commentUrl + "]";
	}
	
	
	
}
