package com.quadetix.museum.network.http;

/**ICallBack:回调接口子类
 * @Description:http请求回调接口类
 *
 */
public abstract class StringHttpResponseListener extends HttpResponseListener{
	/**
	 * @param action
	 * @param statusCode
	 * @param response
	 *
	 */
	public abstract void onSuccess(int action ,int statusCode, String response);
}
