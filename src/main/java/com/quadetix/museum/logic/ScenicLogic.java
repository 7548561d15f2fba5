/*
 * Builds the bodies of the recommend requests and turns their replies into data for the UI through
 * ObserverManager. buildRequestInfo branches on the request type number (1032, 1039, 1040), while
 * success branches on the action code from Actions, and the two sets of numbers differ. In
 * success, a reply with a nonzero error_code goes to resultCodeParse; any other reply ends in
 * notifyUi, with the parsed data on success or with a Response holding the error text on failure.
 */
package com.quadetix.museum.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.entity.BaseEntity;
import com.quadetix.museum.entity.GuideScenicEntity;
import com.quadetix.museum.entity.SummaryIdsEntity;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.network.entity.BannerEntity;
import com.quadetix.museum.network.entity.NewsDetailEntity;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommend tab and detail pages: banners (1033), news pages (1032), next stations (1042),
 * banner detail (1039) and news detail (1040).
 */
public class ScenicLogic extends BaseLogic {
	public static ScenicLogic instance = null;
	private static final String TAG = ScenicLogic.class.getSimpleName();

	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public static ScenicLogic getInstance(Context context) {
		if (instance == null) {
			instance = new ScenicLogic(context);
		}
		return instance;
	}

	public ScenicLogic(Context context) {
		super(context);
	}

	@Override
	protected void buildRequestInfo(JSONObject params, BaseEntity bEntity, int type) {
		try {
			// Common fields come first; types with no branch here, such as 1033 and 1042, carry
			// only these.
			addCommonParams(params);
			if (type == 1032) {
				GuideScenicEntity gEntity = (GuideScenicEntity) bEntity;
				params.put("page_number", gEntity.page_number);
				params.put("tourist_number", gEntity.tourist_number);
			} else if (type == 1039) {
				params.put("banner_id", ((BannerEntity) bEntity).getBannerid());
			} else if (type == 1040) {
				// News items are parsed into BannerEntity too, with the news id stored by
				// setBannerid, so the same getter serves both details.
				params.put("news_id", ((BannerEntity) bEntity).getBannerid());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		AppLog.printI(TAG, "action: " + action + "statusCode: " + statusCode + "content: " + content);
		String memo = "";
		try {
			JSONObject json = new JSONObject(content);
			// optInt gives 0 when error_code is missing, so such a reply counts as a success.
			int code = json.optInt("error_code");
			memo = json.optString("error_info");
			if (code != 0) {
				resultCodeParse(action, code, memo);
				return;
			}
			Gson gson = new Gson();
			Object data = null;
			// Banner lists and news pages share one shape: a "list" of objects with id, title,
			// pic_url and type.
			if (action == Actions.HttpAction.HTTP_RECOMMEND_BANNERLIST
					|| action == Actions.HttpAction.HTTP_RECOMMEND_NEWS) {
				List<BannerEntity> list = new ArrayList<BannerEntity>();
				JSONArray array = json.optJSONArray("list");
				// A missing "list" gives an empty list rather than a failure.
				for (int i = 0; array != null && i < array.length(); i++) {
					// An entry that is not an object throws, and the catch below reports the whole
					// action as failed.
					JSONObject item = array.getJSONObject(i);
					BannerEntity bEntity = new BannerEntity();
					bEntity.setBannerid(item.optString("id"));
					bEntity.setTitle(item.optString("title"));
					bEntity.setPicUrl(item.optString("pic_url"));
					bEntity.setType(item.optString("type"));
					list.add(bEntity);
				}
				data = list;
			} else if (action == Actions.HttpAction.HTTP_RECOMMEND_SUMMARY) {
				data = gson.fromJson(content, SummaryIdsEntity.class);
			} else if (action == Actions.HttpAction.HTTP_RECOMMEND_BANNERDETAIL
					|| action == Actions.HttpAction.HTTP_RECOMMEND_NEWS_DETAIL) {
				data = gson.fromJson(content, NewsDetailEntity.class);
			}
			ObserverManager.getInstence().notifyUi(action, data, ObserverManager.SUCCESS);
		} catch (Exception e) {
			AppLog.printE(TAG, e.getMessage() + "action : " + action + "respDesc : " + memo);
			Response errorResponse = new Response();
			errorResponse.setDesc(memo);
			ObserverManager.getInstence().notifyUi(action, errorResponse, ObserverManager.FAILURE);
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
	protected void failure(int action, int statusCode, String content, Throwable error) {
		AppLog.printI(TAG, "action: " + action + "statusCode: " + statusCode + "content: " + content + "error: " + error);
		Response errorResponse = new Response();
		// On a transport failure the description is the raw response body, which may be null.
		errorResponse.setDesc(content);
		ObserverManager.getInstence().notifyUi(action, errorResponse, ObserverManager.FAILURE);
	}
}
