/*
 * Abstract listener whose success callback receives an error code, feedback id and raw bytes.
 */
package com.quadetix.museum.network.http;

public abstract class BinaryHttpResponseListener extends HttpResponseListener{
	
	public abstract void onSuccess(int errorCode, int feedbackId, byte[] result);
	
}
