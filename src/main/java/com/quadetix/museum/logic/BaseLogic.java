/*
 * Connects an HTTP helper's callbacks to abstract hooks that each logic subclass implements, and
 * maps numeric request type codes to endpoint URLs. A caller starts a request with doRequest
 * (POST) or doGetRequest (GET), passing an action id. The object hands itself to the helper as
 * listener, and the helper reports back through the on* callbacks, which forward unchanged to
 * start, success, failure and finish. Before a POST, the subclass's buildRequestInfo fills the
 * JSON body for the same type code. Results reach the UI through the ObserverManager singleton,
 * keyed by the action id.
 */
package com.quadetix.museum.logic;

import android.content.Context;

import com.quadetix.museum.entity.BaseEntity;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.network.http.HttpHelper;
import com.quadetix.museum.network.http.StringHttpResponseListener;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.util.AppLog;
import com.quadetix.museum.util.SystemInfos;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseLogic extends StringHttpResponseListener {
	private final static String TAG = BaseLogic.class.getSimpleName();
	/**
	 * Protected so subclasses can read it; here it also builds the helper and reads the app
	 * version in addCommonParams.
	 */
	protected Context mContext;
	/**
	 * Each logic instance owns one helper, created in the constructor and reused for every request
	 * it sends.
	 */
	private HttpHelper mHttpHelper;

	public BaseLogic(Context context){
		this.mContext = context;
		this.mHttpHelper = new HttpHelper(mContext);
	}
	@Override
	public void onSuccess(int action, int statusCode, String content) {
		success(action,statusCode,content);
	}

	@Override
	public void onStart(int action, String url) {
		start(action,url);
	}

	@Override
	public void onFinish(int action) {
		finish(action);
	}

	@Override
	public void onFailure(int action, int statusCode, String content, Throwable error) {
		failure(action,statusCode,content,error);
	}

	@Override
	public void onNetworkChange(int action, boolean isConnected, int networkType) {
		AppLog.printD(this.getClass().getSimpleName(), "action: " + action + " isConnection: " + isConnected);
		ObserverManager.getInstence().notifyUi(action, isConnected, ObserverManager.NETCHANGE);
	}
	/**
	 * The action id travels with the request and comes back in every callback, so a subclass can
	 * tell which call answered; type only picks the URL and the body. A type with no case below
	 * leaves url empty, and that empty url is still posted.
	 */
	public void doRequest(int action, BaseEntity bEntity, int type) {
		String url = "";
		JSONObject params = new JSONObject();
		switch (type){
			case 1001:
				url = "https://api.museum.example:38443/admin/startLogin";
				break;
			case 1010:
				url = "http://api.museum.example:38888/main/getNearList";
				break;
			case 1011:
				url = "http://api.museum.example:38888/main/getShopCommentList";
				break;
			case 1041:
				url = "http://api.museum.example:38888/main/publishShopComment";
				break;
			case 1033:
				url = "http://api.museum.example:38888/main/getBannerList";
				break;
			case 1032:
				url = "http://api.museum.example:38888/main/getNewList";
				break;
			case 1039:
				url = "http://api.museum.example:38888/main/getBannerDetail";
				break;
			case 1040:
				url = "http://api.museum.example:38888/main/getNewDetail";
				break;
			case 1036:
				url = "http://api.museum.example:38888/main/publishScenicComment";
				break;
			case 1035:
				url = "http://api.museum.example:38888/main/getScenicCommentList";
				break;
			case 1042:
				url = "http://api.museum.example:38888/main/getScenicList";
				break;
			case 10001:
				url = "http://203.0.113.10/resource/20160525/speakSpot.json";
				break;
			case 10002:
				url = "http://203.0.113.10/resource/20160525/lineList.json";
				break;
			case 10003:
				url = "http://203.0.113.10/resource/20160525/lineInerList.json";
				break;

		}

		// The body must be complete before doPost; a subclass that ignores this type leaves params
		// as an empty object, e.g. LoginLogic fills it only for 1001.
		buildRequestInfo(params, bEntity, type);
		AppLog.printI(TAG, params.toString());
		mHttpHelper.doPost(action, url, params, this);
	}
	
	/**
	 * Sends no body and builds none; only type 10001 has a URL here, so every other type is
	 * requested with an empty url.
	 */
	public void doGetRequest(int action, int type) {
		String url = "";
		switch (type){
			case 10001:
				url = "http://203.0.113.10/resource/20160525/speakSpot.json";
				break;
		}
		mHttpHelper.doGet(action, url, this);
	}

	protected abstract void buildRequestInfo(JSONObject params,
			BaseEntity bEntity, int type);

	protected abstract void success(int action, int statusCode, String content);

	protected abstract void start(int action, String url);

	protected abstract void finish(int action);

	protected abstract void failure(int action, int statusCode, String content,
			Throwable error);
	
	/**
	 * Called by subclasses when the reply's error code is non-zero: code 100301 reaches the UI as
	 * BUSINESS_E and every other code as FAILURE, both carrying the code and text in a Response.
	 */
	protected void resultCodeParse(int action, int code, String desc) {
		Response response = new Response();
		response.setCode(code);
		response.setDesc(desc);
		switch (code) {
		case 100301:
			ObserverManager.getInstence().notifyUi(action, response,
					ObserverManager.BUSINESS_E);
			break;
		default:
			ObserverManager.getInstence().notifyUi(action, response,
					ObserverManager.FAILURE);
			break;
		}
	}

	/**
	 * Adds the fields every request body shares and returns the same object; a null params is
	 * returned as null without change.
	 */
	protected JSONObject addCommonParams(JSONObject params) throws JSONException {
		if (params != null) {
			params.put("app_ver", SystemInfos.getAppVersion(mContext));
			params.put("macAddress", "0.0.0.0");
			params.put("platform", 1);
			params.put("product", "xiaomi");
			// A stored ip that is empty, which is also the default when the key is absent, is
			// replaced by the same zero address used for macAddress.
			String ip = AppShare.getInstence().getString("ip", "");
			if ("".equals(ip)) {
				ip = "0.0.0.0";
			}
			params.put("ip", ip);
			params.put("mobile", "13000000000");
		}
		return params;
	}
}
