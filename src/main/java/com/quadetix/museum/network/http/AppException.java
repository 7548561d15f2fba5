package com.quadetix.museum.network.http;

/**
 * The error HttpHelper hands to onFailure when the server answers with an unusable status.
 */
public class AppException extends Exception {

	public AppException(String message) {
		super(message);
	}
}
