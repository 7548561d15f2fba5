/*
 * Stand-in for the QQ and WeChat SDKs' sign-in and WeChat share, which LoginManager calls. Sign-in
 * answers at once with this device's account on that platform: an open id made from the platform
 * and the device (Settings.Secure.ANDROID_ID, or an id made once and kept when the device has
 * none), a name, and no avatar (""). Sign-out forgets the signed-in account. A share is only
 * recorded, so the last one can be read.
 */
package social;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class SignInService {
	public static final String QQ = "qq";
	public static final String WECHAT = "wx";
	/** WeChat share scenes: a chat, and the Moments timeline. */
	public static final String SCENE_SESSION = "session";
	public static final String SCENE_TIMELINE = "timeline";

	public static class Account {
		public final String platform;
		public final String openId;
		public final String name;
		public final String avatar;

		Account(String platform, String openId, String name, String avatar) {
			this.platform = platform;
			this.openId = openId;
			this.name = name;
			this.avatar = avatar;
		}
	}

	public static class Share {
		public final String platform;
		public final String scene;
		public final String title;
		public final String text;

		Share(String platform, String scene, String title, String text) {
			this.platform = platform;
			this.scene = scene;
			this.title = title;
			this.text = text;
		}
	}

	private static Account signedIn;
	private static Share lastShare;

	public static synchronized Account signIn(Context context, String platform) {
		String device = deviceId(context);
		String label = QQ.equals(platform) ? "QQ用户" : "微信用户";
		signedIn = new Account(platform, platform + "_" + device, label + device.substring(0, 4), "");
		return signedIn;
	}

	public static synchronized void signOut(Context context) {
		signedIn = null;
	}

	/** The account of the last sign-in, or null after sign-out. */
	public static synchronized Account getSignedIn() {
		return signedIn;
	}

	public static synchronized void share(Context context, String platform, String scene, String title, String text) {
		lastShare = new Share(platform, scene, title, text);
	}

	/** The last share made, or null. */
	public static synchronized Share getLastShare() {
		return lastShare;
	}

	private static String deviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() >= 4) {
			return id;
		}
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("social_sign_in", Context.MODE_PRIVATE);
		id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
