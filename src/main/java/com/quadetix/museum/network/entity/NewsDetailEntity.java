/*
 * Extends this package's empty BaseEntity, unlike the sibling entities here.
 */
package com.quadetix.museum.network.entity;

public class NewsDetailEntity extends BaseEntity{
	/**文章分享地址*/
	public String url;
	/**文章内容*/
	public String content;
}
