/*
 * Login result: an error code and message beside the user's ID, phone, name and avatar URL.
 */
package com.quadetix.museum.entity;

public class LoginResponse extends BaseEntity {

	public int error_code;
	public String error_info;

	public String user_id;

	public String phone;

	public String name;

	public String avatar_pic_url;

}
