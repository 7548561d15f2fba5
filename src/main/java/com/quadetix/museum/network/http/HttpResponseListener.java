/*
 * Callback base that HttpHelper drives for each request; subclasses add the typed success call,
 * while onRetry and onProgress default to doing nothing.
 */
package com.quadetix.museum.network.http;

/**http请求回调接口类
 */
public abstract class HttpResponseListener{

	/**
	 * get() and post() pass these as errorType; response failures pass the HTTP status instead.
	 */
	public static final int NET_CANNOT_USE = 1 ;
	public static final int IO_EXCEPTION = 3 ;
	public static final int CLIENT_PROTOCOL_EXCEPTION = 2 ;

	/**
	 * 网络不可用时回调网络状态
	 */
	abstract public void onNetworkChange(int action , boolean isConnected , int networkType) ;
	/**
	 * 请求开始时回调
	 */
	abstract public void onStart(int action , String url );
	abstract public void onFinish(int action );
	abstract public void onFailure(int action , int errorType, String errorMsg, Throwable e);
	public void onRetry(int action ){

	}
	public void  onProgress(int current ,int totalSize){

	}

}
