/*
 * Builds request bodies for nearby-store lists and for fetching and posting shop and scenic
 * comments, then turns the replies into entities for the UI. buildRequestInfo dispatches on the
 * type code passed to doRequest, while success dispatches on the action id, so each request must
 * pair a type with an action that success recognises. Each reply is first checked for error_code:
 * zero goes to the per-action parser, non-zero to resultCodeParse, and a JSON error becomes a
 * FAILURE carrying whatever error_info was read. Comment lists are turned into maps by
 * BaseGsonHelper, keyed by the name arrays declared below.
 */
package com.quadetix.museum.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.quadetix.museum.common.Actions;
import com.quadetix.museum.entity.BaseEntity;
import com.quadetix.museum.entity.NearStoreResponseEntity;
import com.quadetix.museum.entity.PingLunRequestEntity;
import com.quadetix.museum.entity.StorePingLunEntity;
import com.quadetix.museum.entity.values.PingLunEntity;
import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.network.entity.CommondEntity;
import com.quadetix.museum.network.entity.NearStoreEntity;
import com.quadetix.museum.network.entity.Response;
import com.quadetix.museum.network.entity.SendCommendEntity;
import com.quadetix.museum.util.AppLog;
import com.quadetix.museum.util.json.BaseGsonHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerimeterLogic extends BaseLogic{
	public static PerimeterLogic instance = null;
	private static final String TAG = PerimeterLogic.class.getSimpleName();
	static String[] MAIN_PERIMETER_PICARRAY = new String[] { "pic_url",
		"big_pic_url", };
	/**
	 * Keys handed to jsonStringToList for each comment entry; the maps built from them are read by
	 * these names in success.
	 */
	static String[] MAIN_COMMOND_ARRAY = new String[] { "user_id",
			"content", "score", "pic_idList", "name","avatar_pic_url","time"};
	/**
	 * Keys for the picture list nested inside a public comment entry.
	 */
	static String[] MAIN_COMMEND_PICARRAY = new String[] { "comment_url" };
	/**
	 * Keys for a public comment entry; list holds a nested JSON object with its own picture list.
	 */
	static String[] MAIN_PUBLIC_COMMENT_ARRAY = new String[] { "avatar_pic_url",
			"comment_name", "comment_id", "comment_createtime", "list",
			"commenter_id", "commenter_nick", "comment_content" };

	/**
	 * Same lazy shared instance as LoginLogic: the first context passed is kept.
	 */
	public static PerimeterLogic getInstance(Context context) {
		if (instance == null) {
			instance = new PerimeterLogic(context);
		}
		return instance;
	}
	
	public PerimeterLogic(Context context) {
		super(context);
		init();
	}
	
	private void init() {

	}

	@Override
	protected void buildRequestInfo(JSONObject params,
			BaseEntity bEntity, int type) {
		// Types outside these five leave the body empty.
		if (type == 1010) {
			buildGetPerimeterInfo(params, bEntity);
		}else if (type == 1011) {
			buildGetPerimeterCommend(params, bEntity);
		} else if (type == 1041) {
				buildSendStoreCommend(params, bEntity);
		}else if (type == 1035) {
			buildGetScenicCommend(params, bEntity);
		}else if (type == 1036){
			buildSendScenicCommend(params, bEntity);
	}
	}

	@Override
	protected void success(int action, int statusCode, String content) {
		AppLog.printI(TAG, "action: " + action + "statusCode: " + statusCode + "content: " + content);

		// Declared outside the try so the catch block can still report memo; if content is not
		// valid JSON, memo keeps its initial value.
		int code = 0;
		String memo = "";
		try {
			JSONObject json = new JSONObject(content);
			// optInt yields 0 when error_code is missing, so such a reply is treated as success.
			code = json.optInt("error_code");
			memo = json.optString("error_info");
			if (code == 0) {
				// The four nearby-store actions share one parse: Gson maps the whole reply to
				// NearStoreResponseEntity.
				if (action == Actions.HttpAction.HTTP_PERIMETER_GETINFO_RECOMMEND
					|| action == Actions.HttpAction.HTTP_PERIMETER_GETINFO_FOOD
					|| action == Actions.HttpAction.HTTP_PERIMETER_GETINFO_HOTEL
					|| action == Actions.HttpAction.HTTP_PERIMETER_GETINFO_PLAY) {
					AppLog.printI(TAG, "get perimeterinfo success!");
					NearStoreResponseEntity response = new Gson().fromJson(content, NearStoreResponseEntity.class);
					ObserverManager.getInstence().notifyUi(action, response,
					ObserverManager.SUCCESS);
				}else if (action == Actions.HttpAction.HTTP_PERIMETER_GETCOMMEND) {
					AppLog.printI(TAG, "getcommend info success!");
					StorePingLunEntity commendlist = new StorePingLunEntity();
					commendlist.number = json.optInt("number");
					commendlist.score = json.optInt("score");
					commendlist.list = new ArrayList<PingLunEntity>();
					List<Map<String, Object>> list = BaseGsonHelper
							.jsonStringToList(json.optString("list"),
									MAIN_COMMOND_ARRAY, null);
					// A null list (nothing parsed) skips the loop and still notifies SUCCESS with
					// an empty list.
					for (int i = 0; list != null && i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						PingLunEntity bEntity = new PingLunEntity();
						// A missing user_id becomes the text null, and Integer.parseInt then
						// throws NumberFormatException, which the JSONException handler below does
						// not catch.
						bEntity.userId = Integer.parseInt(String.valueOf(map.get("user_id")));
						try {
							// Comment text and name arrive percent-encoded, matching the encoding
							// applied to content when a comment is sent.
							bEntity.content = URLDecoder.decode(String.valueOf(map.get("content")), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						bEntity.score = Integer.parseInt(String.valueOf(map.get("score")));
						bEntity.pics = new ArrayList<String>();
						if (map.get("pic_idList") != null) {

							// The picture list is parsed again from its string form; malformed
							// text throws JSONException, and the whole reply is reported as
							// FAILURE.
							JSONArray jsonArray = new JSONArray(String.valueOf(map.get("pic_idList")));
							for(int j = 0 ;j <jsonArray.length();j++) {
								bEntity.pics.add(jsonArray.getString(j));
							}
						}
						try {
							bEntity.name = URLDecoder.decode(String.valueOf(map.get("name")), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// String.valueOf turns a missing avatar or time into the text null rather
						// than a Java null.
						bEntity.headerPic = String.valueOf(map.get("avatar_pic_url"));
						bEntity.time = String.valueOf(map.get("time"));

						commendlist.list.add(bEntity);
					}
					ObserverManager.getInstence().notifyUi(action, commendlist,
							ObserverManager.SUCCESS);
				} else if (action == Actions.HttpAction.HTTP_COMMOND_INFO) {
					AppLog.printI(TAG, "getcommend info success!");
					StorePingLunEntity commendlist = new StorePingLunEntity();
					commendlist.number = json.optInt("number");
					commendlist.score = json.optInt("score");
					commendlist.list = new ArrayList<PingLunEntity>();
					List<Map<String, Object>> list = BaseGsonHelper
							.jsonStringToList(json.optString("list"),
									MAIN_COMMOND_ARRAY, null);
					for (int i = 0; list != null && i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						PingLunEntity bEntity = new PingLunEntity();
						bEntity.userId = Integer.parseInt(String.valueOf(map.get("user_id")));
						try {
							bEntity.content = URLDecoder.decode(String.valueOf(map.get("content")), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						bEntity.score = Integer.parseInt(String.valueOf(map.get("score")));
						bEntity.pics = new ArrayList<String>();
						if (map.get("pic_idList") != null) {

							JSONArray jsonArray = new JSONArray(String.valueOf(map.get("pic_idList")));
							for(int j = 0 ;j <jsonArray.length();j++) {
								bEntity.pics.add(jsonArray.getString(j));
							}
						}
						try {
							bEntity.name = URLDecoder.decode(String.valueOf(map.get("name")), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						bEntity.headerPic = String.valueOf(map.get("avatar_pic_url"));
						bEntity.time = String.valueOf(map.get("time"));

						commendlist.list.add(bEntity);
					}
					ObserverManager.getInstence().notifyUi(action, commendlist,
							ObserverManager.SUCCESS);
				}else if (action == Actions.HttpAction.HTTP_PUBLIC_COMMENT) {
					AppLog.printI(TAG, "getcommend info success!");
					List<Map<String, Object>> list = BaseGsonHelper
							.jsonStringToList(json.optString("list"),
									MAIN_PUBLIC_COMMENT_ARRAY, null);
					List<CommondEntity> resultList = new ArrayList<CommondEntity>();
					for (int i = 0; list != null && i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						CommondEntity bEntity = new CommondEntity();
						String avatar = String.valueOf(map.get("avatar_pic_url"));
						String cName = String.valueOf(map.get("comment_name"));
						String cId = String.valueOf(map.get("comment_id"));
						String cCreateTime = String.valueOf(map.get("comment_createtime"));
						String piclist =  String.valueOf(map.get("list"));
						String cerId = String.valueOf(map.get("commenter_id"));
						String cNick = String.valueOf(map.get("commenter_nick"));
						String cContent = String.valueOf(map.get("comment_content"));
						String picurl = "";
						// An entry without a nested picture object has no picture.
						JSONObject picjson = piclist.startsWith("{") ? new JSONObject(piclist) : new JSONObject();
						// The nested object's list text is parsed with the picture keys; with no
						// nested object there is no list to read.
						List<Map<String, Object>> picresultList = BaseGsonHelper
								.jsonStringToList(picjson.optString("list"),
										MAIN_COMMEND_PICARRAY, null);
						// Each pass overwrites picurl, so only the last comment_url is kept; with
						// no pictures it keeps its initial value.
						for (int index = 0; picresultList != null && index < picresultList.size(); index++) {
							Map<String, Object> picmap = picresultList.get(index);
							picurl = String.valueOf(picmap.get("comment_url"));
						}
						bEntity.setAvatarPicUrl(avatar);
						bEntity.setCommondName(cName);
						bEntity.setCommondId(cId);
						bEntity.setCommondCreatetime(cCreateTime);
						bEntity.setCommonderId(cerId);
						bEntity.setCommonderNick(cNick);
						bEntity.setCommentUrl(picurl);
						bEntity.setCommondContent(cContent);
						resultList.add(bEntity);
					}
					ObserverManager.getInstence().notifyUi(action, "评论添加成功",
							ObserverManager.SUCCESS);
				}
				else if (action == Actions.HttpAction.HTTP_PERIMETER_SENDCOMMEND) {
					ObserverManager.getInstence().notifyUi(action, "评论添加成功",
							ObserverManager.SUCCESS);
				}
			} else {
				// A non-zero error_code goes through the shared mapping, which chooses BUSINESS_E
				// or FAILURE.
				resultCodeParse(action, code, memo);
			}
		} catch (JSONException e) {
			AppLog.printE(TAG, e.getMessage() + "action : " + action + "respDesc : " + memo);
			Response errorResponse = new Response();
			errorResponse.setDesc(memo);
			ObserverManager.getInstence().notifyUi(action, errorResponse,
					ObserverManager.FAILURE);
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
		// Network failures post a FAILURE Response whose description is the raw reply content.
		AppLog.printI(TAG, "action: " + action + "statusCode: " + statusCode + "content: " + content + "error: " + error);
		AppLog.printI(TAG, "login failure!!!");
		Response errorResponse = new Response();
		errorResponse.setDesc(content);
		ObserverManager.getInstence().notifyUi(action, errorResponse,
				ObserverManager.FAILURE);
	}
	
	/**
	 * The page size is sent as tourist_number and the page index as page_number, along with the
	 * store type and current coordinates.
	 */
	private void buildGetPerimeterInfo(JSONObject params, BaseEntity bEntity) {
		NearStoreEntity nStoreEntity = (NearStoreEntity) bEntity;
		try {
			addCommonParams(params);
			params.put("data_type", nStoreEntity.storeType);
			params.put("tourist_number", nStoreEntity.pageSize);
			params.put("page_number", nStoreEntity.pageNumber);
			params.put("current_lat", nStoreEntity.lat);
			params.put("current_lon", nStoreEntity.lon);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shop comments are keyed by shop_id; the scenic version below differs only in sending the
	 * same storeId as scenic_id.
	 */
	private void buildGetPerimeterCommend(JSONObject params, BaseEntity bEntity) {
		PingLunRequestEntity cEntity = (PingLunRequestEntity) bEntity;
		try {
			addCommonParams(params);
			params.put("shop_id", cEntity.storeId);
			params.put("tourist_number", cEntity.pageSize);
			params.put("page_number", cEntity.pageNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void buildGetScenicCommend(JSONObject params, BaseEntity bEntity) {
		PingLunRequestEntity cEntity = (PingLunRequestEntity) bEntity;
		try {
			addCommonParams(params);
			params.put("scenic_id", cEntity.storeId);
			params.put("tourist_number", cEntity.pageSize);
			params.put("page_number", cEntity.pageNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Content is percent-encoded before sending; if encoding fails it stays null and the key is
	 * dropped. A null picList throws NullPointerException in the loop, outside the JSONException
	 * handler.
	 */
	private void buildSendScenicCommend(JSONObject params, BaseEntity bEntity) {
		SendCommendEntity cEntity = (SendCommendEntity) bEntity;
		try {
			addCommonParams(params);  
			params.put("user_id", cEntity.userId);
			params.put("scenic_id",cEntity.id);
			String content = null;
			try {
				content = URLEncoder.encode(cEntity.content, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("content", content);
			params.put("score", cEntity.score);
			JSONArray jsonArray = new JSONArray();
			for (String s : cEntity.picList) {
				jsonArray.put(s);
			}
			params.put("pic_idList",jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same body as the scenic version except the id is sent as shop_id.
	 */
	private void buildSendStoreCommend(JSONObject params, BaseEntity bEntity) {
		SendCommendEntity cEntity = (SendCommendEntity) bEntity;
		try {
			addCommonParams(params);
			params.put("user_id", cEntity.userId);
			params.put("shop_id",cEntity.id);
			String content = null;
			try {
				content = URLEncoder.encode(cEntity.content, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("content", content);
			params.put("score", cEntity.score);
			JSONArray jsonArray = new JSONArray();
			for (String s : cEntity.picList) {
				jsonArray.put(s);
			}
			params.put("pic_idList",jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void buildPublicContentInfo(JSONObject params, BaseEntity bEntity) {
		CommondEntity cEntity = (CommondEntity) bEntity;
		try {
			addCommonParams(params);
			params.put("user_id", "9899767890");
			params.put("score", 90);
			params.put("comment_content", "非常好");
			params.put("scenic_id", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
