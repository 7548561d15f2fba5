package com.quadetix.museum.common;

public class Constants {

	/** HTML of the last banner page loaded, shown when the network is down. */
	public static String HTML = "";

	public static class ShareKey {
		/** The SharedPreferences file; also the key of the signed-in user's name. */
		public static final String SPREF_NAME = "museum";
		public static final String SPREF_USER_ID = "user_id";
		public static final String SPERF_USER_AVARTAR = "user_avatar";
	}
}
