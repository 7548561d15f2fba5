/*
 * Builds the body for the login request (type 1001) and parses its reply. buildStartLogin adds the
 * common fields, then the user's id, URL-encoded name and avatar URL. success percent-decodes the
 * whole reply, maps it with Gson to LoginResponse, and posts SUCCESS for error_code 0 or hands
 * other codes to resultCodeParse. Network failures and parse errors both end in failure, which
 * posts a FAILURE Response carrying the content or exception message.
 */
package com.quadetix.museum.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.entity.BaseEntity;
import com.quadetix.museum.entity.LoginEntity;
import com.quadetix.museum.entity.LoginResponse;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogic extends BaseLogic{
	/**
	 * Created lazily by getInstance with the first context passed; later calls return it and
	 * ignore their context.
	 */
	public static LoginLogic instance = null;
	private static final String TAG = LoginLogic.class.getSimpleName();
	static String[] LOGIN_USER_KEYS = new String[] { "user_id",
		"name","avatar_pic_url" };

	public static LoginLogic getInstance(Context context) {
		if (instance == null) {
			instance = new LoginLogic(context);
		}
		return instance;
	}
	
	public LoginLogic(Context context) {
		super(context);
		init();
	}
	
	private void init() {

	}

	@Override
	protected void buildRequestInfo(JSONObject params,
			BaseEntity bEntity, int type) {
		// Any other type leaves the body empty.
		if (type == 1001) {
			buildStartLogin(params, bEntity);
		}
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		AppLog.printI(TAG, "action: " + action + "statusCode: " + statusCode + "content: " + content);
		LoginResponse response;
		Gson gson = new Gson();
		// Only the login action is handled; a reply for any other action sends nothing to the UI.
		if(action == Actions.HttpAction.HTTP_LOGIN_GET_STARTLOGIN) {
			try {
				// The whole reply is percent-decoded first, so escapes are resolved and a '+' in
				// the raw text becomes a space before Gson sees it.
				response = gson.fromJson(
						URLDecoder.decode(content, "utf-8"),
						LoginResponse.class);
				if (response.error_code == 0) {
					ObserverManager.getInstence().notifyUi(action, response,
							ObserverManager.SUCCESS);
				} else {
					resultCodeParse(action, response.error_code, response.error_info);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An empty or undecodable reply is reported as a failure, so the screen stops waiting.
				failure(action, statusCode, e.getMessage(), e);
			}
		} 
	}

	@Override
	protected void start(int action, String url) {
		AppLog.printI(TAG, "action: " + action + "url: " + url);
	}

	@Override
	protected void finish(int action) {
		AppLog.printI(TAG, "action: " + action);
	}

	@Override
	protected void failure(int action, int statusCode, String content,
			Throwable error) {
		AppLog.printI(TAG, "action: " + action + "statusCode: " + statusCode + "content: " + content + "error: " + error);
		AppLog.printI(TAG, "login failure!!!");
		Response errorResponse = new Response();
		errorResponse.setDesc(content);
		ObserverManager.getInstence().notifyUi(action, errorResponse,
				ObserverManager.FAILURE);
	}
	
	private void buildStartLogin(JSONObject params, BaseEntity bEntity) {
		// The entity must be a LoginEntity; any other type throws ClassCastException here, outside
		// the JSONException handler.
		LoginEntity cEntity = (LoginEntity) bEntity;
		try {
			addCommonParams(params);
			params.put("openid", cEntity.getUserid());
			String username = null;
			try {
				// If encoding fails, username stays null, and putting null into the JSONObject
				// removes the name key, so the request goes out without it.
				username = URLEncoder.encode(cEntity.getUsername(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("name", username);
			params.put("avatar_pic_url", cEntity.getAvatarUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
