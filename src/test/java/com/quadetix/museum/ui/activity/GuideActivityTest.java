/*
 * Starts GuideActivity from a plain caller activity through GuideActivity.Start, pages its
 * ViewPager to the last of four pages and taps the start button. runToEnd serves both tests, which
 * differ only in the fromSettings flag and in whether the finished guide then started
 * MainActivity.
 */
package com.quadetix.museum.ui.activity;

import com.quadetix.museum.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quadetix.museum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The intro pages: from the splash they end in MainActivity, from the personal centre they just close. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Before
	public void freshApp() throws Exception {
		TestSupport.freshApp();
	}

	/** Starts the guide as Start(ctx, fromSettings) would, pages to the end and taps start. */
	private GuideActivity runToEnd(boolean fromSettings) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		GuideActivity.Start(caller, fromSettings);
		// Takes the intent Start queued on the caller, so the guide is built with the extras Start
		// put there.
		Intent start = shadowOf(caller).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), start.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, start).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.button).getVisibility());
		pager.setCurrentItem(3, false);
		// Runs queued main-looper work so the pager lays out item 3's page before its button is
		// searched for.
		shadowOf(getMainLooper()).idle();
		View button = null;
		// The pager holds several pages as children, so the start button is found as the visible
		// one rather than by child index. When several match, the last one wins.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.button);
			if (b.getVisibility() == View.VISIBLE) {
				button = b;
			}
		}
		button.performClick();
		assertTrue(guide.isFinishing());
		return guide;
	}

	@Test
	public void fromSplashEndsInMain() {
		Intent next = shadowOf(runToEnd(false)).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void fromSettingsJustCloses() {
		assertNull(shadowOf(runToEnd(true)).getNextStartedActivity());
	}
}
