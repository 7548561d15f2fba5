/*
 * Tests the splash's routing by seeding the stored version code before launch: a first run goes to
 * GuideActivity and a later run to MainActivity. launch and openMain are public static so other
 * tests can reach MainActivity the way a user does. The tests also check how the stored pushswitch
 * value leaves PushAgent, that a launcher start in an existing task finishes at once, and that
 * back on the splash drops its timed move.
 */
package com.quadetix.museum.ui.activity;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quadetix.museum.R;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.util.SystemInfos;
import com.umeng.message.PushAgent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The splash, then the intro pages on a first run or the main screen on later runs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	/** Stores the version code a run finds: 0 as after a fresh install, the app's own on later runs. */
	public static void storeVersion(boolean firstRun) {
		SystemInfos.setContext(RuntimeEnvironment.getApplication());
		// A first run stores 0 under "versioncode". The first-run test then expects the splash to
		// have replaced it with the app's version code.
		AppShare.getInstence().putIntValue("versioncode", firstRun ? 0 : SystemInfos.getAppVersionCode());
	}

	/** LaunchActivity as the launcher starts it. */
	private static ActivityController<LaunchActivity> fromLauncher() {
		// The intent carries the launcher's action and category, so the tests send the same intent
		// a launcher would, including the not-task-root case below.
		return Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class));
	}

	/** Starts LaunchActivity as the launcher does and lets the splash's 2 s pass; the screen it opens. */
	public static Intent launch(boolean firstRun) {
		storeVersion(firstRun);
		LaunchActivity splash = fromLauncher().setup().get();
		assertTrue(splash.findViewById(R.id.img).isShown());
		// Idling 1900 ms with nothing started, then 100 ms more, pins the splash delay to between
		// 1.9 and 2 s. A start that comes too early fails the first check, and one that comes too
		// late fails the second.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The main screen of a later run. */
	public static MainActivity openMain() {
		Intent next = launch(false);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}


	@Test
	public void firstRunShowsTheIntroPagesWhoseEndOpensTheMainScreen() {
		AppShare.getInstence().putBooleanValue("pushswitch", false);
		Intent next = launch(true);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// After a first run the current version code is stored, so the next launch counts as a
		// later run.
		assertEquals(SystemInfos.getAppVersionCode(), AppShare.getInstence().getInt("versioncode", 0));
		// With pushswitch stored false beforehand, this run leaves push enabled.
		assertTrue(PushAgent.getInstance(RuntimeEnvironment.getApplication()).isEnabled());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		// Idles 50 ms so the pager builds the last page's views. All children are then scanned,
		// because the pager holds several pages at once.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		View start = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.button);
			start = button.getVisibility() == View.VISIBLE ? button : start;
		}
		start.performClick();
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunOpensTheMainScreenStraightAway() {
		AppShare.getInstence().putBooleanValue("pushswitch", true);
		assertEquals(MainActivity.class.getName(), launch(false).getComponent().getClassName());
		// With pushswitch stored true, push ends up disabled on a later run.
		assertFalse(PushAgent.getInstance(RuntimeEnvironment.getApplication()).isEnabled());
	}

	@Test
	public void aLauncherStartWhileTheAppRunsJustFinishes() {
		storeVersion(false);
		ActivityController<LaunchActivity> splash = fromLauncher();
		// The task-root flag is set before setup, so onCreate sees an app that is already running.
		shadowOf(splash.get()).setIsTaskRoot(false); // the app's task already exists
		splash.setup();
		assertTrue(splash.get().isFinishing());
		// Three seconds is past the 2 s delay, so any pending move would have fired by now.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void backOnTheSplashOpensNothing() {
		storeVersion(false);
		// Built without the launcher intent. Back is pressed at 1 s, partway through the delay,
		// and idling past it shows the timed move was dropped.
		LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		splash.onBackPressed();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
