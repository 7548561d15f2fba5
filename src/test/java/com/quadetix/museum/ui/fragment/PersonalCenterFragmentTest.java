/*
 * Robolectric tests that start the app the way the launcher does, move to the personal tab of the
 * main screen, and tap each row to check what it shows, stores and opens. Before each test, setUp
 * calls TestSupport.freshApp and stores "login" and "pushswitch" as false, so every test starts
 * signed out. open() can run more than once in a test to act as a restart: it rebuilds the splash
 * and main screens, and only the AppShare values carry over. The helpers read widgets from
 * whichever main screen open() built last. A sign-in or share is checked through what
 * SignInService reports, and stopping MuseumServer makes a sign-in fail.
 */
package com.quadetix.museum.ui.fragment;

import static com.quadetix.museum.TestSupport.await;
import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.app.App;
import com.quadetix.museum.common.Constants.ShareKey;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.ui.activity.AboutActivity;
import com.quadetix.museum.ui.activity.GuideActivity;
import com.quadetix.museum.ui.activity.LaunchActivity;
import com.quadetix.museum.ui.activity.MainActivity;
import com.quadetix.museum.ui.dialog.LoginDialog;
import com.quadetix.museum.util.DataClearManager;
import com.quadetix.museum.util.SystemInfos;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import social.SignInService;
import stub.server.MuseumServer;

/** The personal tab (tag 4) of the main screen: each of its rows and their branches. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {
	/**
	 * The application context, set in setUp; SystemInfos, PushAgent and the cache directory all
	 * use it.
	 */
	private Context ctx;
	/**
	 * open() replaces this on every call, so after a simulated restart the helpers read the new
	 * screen.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		ctx = RuntimeEnvironment.getApplication();
		AppShare.getInstence().putBooleanValue("login", false);
		// In the push test, "pushswitch" ends up equal to the earlier enabled state, so a stored
		// true means push is off.
		AppShare.getInstence().putBooleanValue("pushswitch", false);
	}

	/** The app from its start as the launcher starts it (a later run: no intro pages), then the personal tab. */
	private void open() {
		SystemInfos.setContext(ctx);
		// Storing the installed version code as the last one seen makes this launch a later run
		// rather than a first one.
		AppShare.getInstence().putIntValue("versioncode", SystemInfos.getAppVersionCode());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(ctx, LaunchActivity.class);
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		// Two seconds of main-looper time let the splash run its delayed hand-off, so the activity
		// it starts is recorded for the next line.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.tabPersonal).performClick();
		// Idling lets the work posted by the tab switch finish before the login row is checked.
		shadowOf(getMainLooper()).idle();
		// The login row is shown only once the personal tab is the visible one, so this confirms
		// the switch.
		assertTrue(view(R.id.personal_Linear_login).isShown());
	}


	private View view(int id) {
		return main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int picture(int id) {
		// Robolectric's shadow records which resource the drawable was created from, so tests can
		// compare it with R.drawable ids.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	/** Opens the login dialog and taps the image whose tag is the drawable. */
	private void choose(int drawable) {
		view(R.id.personal_Linear_login).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
		assertEquals("第三方账号登录", ((TextView) dialog.findViewById(R.id.logindialogTitle)).getText().toString());
		ViewGroup row = (ViewGroup) dialog.findViewById(R.id.loginchooseBtn);
		assertEquals(2, row.getChildCount());
		// The tag is matched with equals, so the boxed drawable id passed in finds the image
		// tagged with the same id.
		row.findViewWithTag(drawable).performClick();
		assertFalse(dialog.isShowing());
	}

	private void signedInAs(String name) throws Exception {
		// Sign-in finishes asynchronously, so the test waits until the exit button becomes visible
		// before reading the stored name.
		await("signed in", () -> view(R.id.btnExit).getVisibility() == View.VISIBLE);
		assertEquals(name, text(R.id.personal_name));
		assertTrue(AppShare.getInstence().getBoolean("login", false));
		assertEquals(name, AppShare.getInstence().getString(ShareKey.SPREF_NAME, null));
		assertEquals(R.drawable.personal_title_touxiangd, picture(R.id.headpic_ji)); // no avatar: the default
	}

	@Test
	public void signInWithQqShowsTheNameAndExitAndSurvivesARestart() throws Exception {
		open();
		assertEquals(View.GONE, view(R.id.btnExit).getVisibility());
		choose(R.drawable.login_qq_button);
		// The stub account is read back here so the name check below does not rely on a fixed
		// name.
		SignInService.Account account = SignInService.getSignedIn();
		assertEquals(SignInService.QQ, account.platform);
		signedInAs(account.name);
		assertTrue(Integer.parseInt(AppShare.getInstence().getString(ShareKey.SPREF_USER_ID, null)) > 10000);

		// A second launch in the same process, where the signed-in state can only come from the
		// stored AppShare values.
		open(); // restart
		assertEquals(View.VISIBLE, view(R.id.btnExit).getVisibility());
		assertEquals(account.name, text(R.id.personal_name));
		// The latest dialog is captured before the tap; if it is still the same object afterwards,
		// no new login dialog was opened.
		Dialog latest = ShadowDialog.getLatestDialog();
		view(R.id.personal_Linear_login).performClick(); // signed in: the row does nothing
		assertSame(latest, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theWeChatImageSignsInWithWeChat() throws Exception {
		open();
		choose(R.drawable.login_wx_button);
		assertEquals(SignInService.WECHAT, SignInService.getSignedIn().platform);
		assertTrue(SignInService.getSignedIn().name.startsWith("微信用户"));
		signedInAs(SignInService.getSignedIn().name);
	}

	@Test
	public void aFailedSignInKeepsTheSignedOutState() throws Exception {
		open();
		// With the stub server stopped, the sign-in request fails. The finally block restarts the
		// server even if waiting for the toast fails.
		MuseumServer.stop();
		try {
			choose(R.drawable.login_qq_button);
			await("error toast", () -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			MuseumServer.start();
		}
		// The toast carries the connection error text, which contains "refused".
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		assertFalse(AppShare.getInstence().getBoolean("login", false));
		assertEquals(View.GONE, view(R.id.btnExit).getVisibility());
		assertEquals("", text(R.id.personal_name));
	}

	@Test
	public void aSignedInStartShowsTheNameAndExitWhoseTapSignsOut() {
		// Values stored as if an earlier run had signed in; open() reads them at launch.
		AppShare.getInstence().putBooleanValue("login", true);
		AppShare.getInstence().putStringValue(ShareKey.SPREF_USER_ID, "10001");
		AppShare.getInstence().putStringValue(ShareKey.SPREF_NAME, "王小明");
		open();
		assertEquals("王小明", text(R.id.personal_name));
		view(R.id.btnExit).performClick();
		assertEquals("已经退出登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.btnExit).getVisibility());
		assertEquals("", text(R.id.personal_name));
		assertEquals(R.drawable.personal_title_touxiangd, picture(R.id.headpic_ji));
		assertFalse(AppShare.getInstence().getBoolean("login", false));
		// Signing out removes the stored user id and also clears SignInService's account, not only
		// the "login" flag.
		assertNull(AppShare.getInstence().getString(ShareKey.SPREF_USER_ID, null));
		assertNull(SignInService.getSignedIn());
	}

	@Test
	public void eachTapFlipsThePushSwitchWhichTheNextLaunchApplies() {
		// Push state is read from the PushAgent itself, so this checks what the app applies and
		// not only the icon.
		PushAgent push = PushAgent.getInstance(ctx);
		open();
		// Two taps cover both directions, whatever state the first launch leaves. For example,
		// with push enabled the first tap turns it off and stores true, and the second tap turns
		// it on and stores false.
		for (int tap = 0; tap < 2; tap++) {
			boolean on = push.isEnabled();
			assertEquals(on ? R.drawable.personal_switch_on : R.drawable.personal_switch_off,
					picture(R.id.personal_image_messagepush));
			view(R.id.personal_image_messagepush).performClick();
			assertEquals(!on, push.isEnabled());
			assertEquals(on, AppShare.getInstence().getBoolean("pushswitch", false)); // true: off
			assertEquals(on ? R.drawable.personal_switch_off : R.drawable.personal_switch_on,
					picture(R.id.personal_image_messagepush));
			// Relaunching applies the stored switch to PushAgent, so the state must still be !on
			// afterwards.
			open(); // the next launch keeps the choice
			assertEquals(!on, push.isEnabled());
		}
	}

	@Test
	public void shareOpensTheBottomDialogWhoseChoicesShareToWeChat() {
		open();
		int[] ids = { R.id.view_share_wx, R.id.view_share_pyq, R.id.share_cancel_btn };
		// The arrays are read in parallel. The cancel entry expects the moments scene because
		// cancelling leaves the previous share, the moments one, as the last share.
		String[] scenes = { SignInService.SCENE_SESSION, SignInService.SCENE_TIMELINE, SignInService.SCENE_TIMELINE };
		for (int i = 0; i < ids.length; i++) { // cancel shares nothing
			view(R.id.personal_line_share).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(ids[i]).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(scenes[i], SignInService.getLastShare().scene);
		}
		assertEquals(SignInService.WECHAT, SignInService.getLastShare().platform);
	}

	@Test
	public void clearCacheShowsTheSizeAndItsPopupClearsOrCancels() throws Exception {
		File junk = new File(ctx.getCacheDir(), "junk.bin");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			// 3000 bytes is enough for the cache size label to show in KB.
			out.write(new byte[3000]);
		}
		open();
		assertTrue(text(R.id.personal_text_cleardata).endsWith("KB"));
		// Cancel has to come first: confirm deletes the file, and the cancel pass expects
		// junk.exists() to be true.
		for (int id : new int[] { R.id.p_item_popupwindows_cancel, R.id.p_item_popupwindows_confim }) {
			view(R.id.personal_line_cleardata).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			pop.getContentView().findViewById(id).performClick();
			// 400 ms of looper time lets the popup's delayed dismissal and clearing run before the
			// checks.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
			assertFalse(pop.isShowing());
			assertEquals(id == R.id.p_item_popupwindows_cancel, junk.exists());
		}
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
		// After clearing, the label is recomputed and must match a fresh size calculation.
		assertEquals(DataClearManager.getTotalCacheSize(ctx), text(R.id.personal_text_cleardata));
	}

	@Test
	public void theGuideRowShowsTheIntroPagesThatCloseBackToTheTab() {
		open();
		view(R.id.personal_line_guide).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// The pager jumps straight to the fourth page without animation, and idling lays it out.
		pager.setCurrentItem(3, false);
		shadowOf(getMainLooper()).idle();
		// Every pager child whose button is visible is clicked, so the test does not depend on
		// which child holds the last page.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.button);
			if (button.getVisibility() == View.VISIBLE) {
				button.performClick();
			}
		}
		assertTrue(guide.isFinishing());
		// The guide finishes without starting any other activity, so closing it returns to the tab
		// that was already open.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void aboutToastsTheVersionOnALongPressAndOpensTheAboutPage() {
		open();
		// A false result means the long press was not consumed, so a normal click would still
		// follow it.
		assertFalse(view(R.id.personal_line_about).performLongClick()); // the click follows
		assertEquals(App.getApplication().getVersion(), ShadowToast.getTextOfLatestToast());
		// This fails if the version string is empty, which would otherwise make the equality check
		// above pass trivially.
		assertNotEquals("", ShadowToast.getTextOfLatestToast());
		view(R.id.personal_line_about).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		View bar = about.findViewById(R.id.about_actionBar);
		assertEquals("关于我们", ((TextView) bar.findViewById(R.id.actionbar_title)).getText().toString());
		// Tapping the action bar's back button must finish the about page.
		bar.findViewById(R.id.actionbar_back_btn).performClick();
		assertTrue(about.isFinishing());
	}
}
