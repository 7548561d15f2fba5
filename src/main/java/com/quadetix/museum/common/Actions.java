/*
 * The eighteen codes run from 1 to 18 with no repeats, so no two requests share a code. They are
 * separate from the type numbers, such as 1032, that ScenicLogic puts in request bodies.
 */
package com.quadetix.museum.common;

/**
 * Action codes: each request and its reply share one, and observers register for it.
 */
public class Actions {

	/**
	 * ScenicLogic.success chooses its parser by these codes.
	 */
	public static class HttpAction {
		public static final int HTTP_COMMOND_INFO = 1;
		public static final int HTTP_GUIDE_SCENIC = 2;
		public static final int HTTP_INDOOR_SCENIC = 3;
		public static final int HTTP_LOGIN_GET_STARTLOGIN = 4;
		public static final int HTTP_OUTSIDE_SCENIC = 5;
		public static final int HTTP_PERIMETER_GETCOMMEND = 6;
		public static final int HTTP_PERIMETER_GETINFO_FOOD = 7;
		public static final int HTTP_PERIMETER_GETINFO_HOTEL = 8;
		public static final int HTTP_PERIMETER_GETINFO_PLAY = 9;
		public static final int HTTP_PERIMETER_GETINFO_RECOMMEND = 10;
		public static final int HTTP_PERIMETER_SENDCOMMEND = 11;
		public static final int HTTP_PUBLIC_COMMENT = 12;
		public static final int HTTP_RECOMMEND_BANNERDETAIL = 13;
		public static final int HTTP_RECOMMEND_BANNERLIST = 14;
		public static final int HTTP_RECOMMEND_NEWS = 15;
		public static final int HTTP_RECOMMEND_NEWS_DETAIL = 16;
		public static final int HTTP_RECOMMEND_SUMMARY = 17;
		public static final int HTTP_SPEAKSPOT = 18;
	}
}
