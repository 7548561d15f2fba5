/*
 * Opens MainActivity through LaunchActivityTest.openMain and clicks the bottom-bar buttons in a
 * mixed order that revisits one tab. After each click it checks that currentTab, the single
 * visible fragment in fragment_tab_content and the selected button all agree. TABS and FRAGMENTS
 * are parallel arrays indexed by tab number, the same numbers currentTab holds.
 */
package com.quadetix.museum.ui.activity;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.quadetix.museum.R;
import com.quadetix.museum.ui.fragment.AudioFragment;
import com.quadetix.museum.ui.fragment.GuideFragment;
import com.quadetix.museum.ui.fragment.PerimeterFragment;
import com.quadetix.museum.ui.fragment.PersonalCenterFragment;
import com.quadetix.museum.ui.fragment.RecommendFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The main screen's five tabs, the recommend tab first; back sends the app to the background. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final int[] TABS = { R.id.tabRecommend, R.id.tabGuide, R.id.tabAudio, R.id.tabPerimeter,
			R.id.tabPersonal };
	private static final Class<?>[] FRAGMENTS = { RecommendFragment.class, GuideFragment.class,
			AudioFragment.class, PerimeterFragment.class, PersonalCenterFragment.class };

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	/** The tab button; the audio tab's layout holds a view of the same id, so look in the bar. */
	private static View button(MainActivity main, int tab) {
		return main.findViewById(R.id.bottomBar).findViewById(TABS[tab]);
	}

	/** The one tab shown is tab, and only its button is selected. */
	private void assertShown(MainActivity main, int tab) {
		assertEquals(tab, main.currentTab);
		int shown = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Only visible fragments in the tab container are counted, so hidden tabs kept in the
			// manager don't break the count of one.
			if (f.isVisible() && f.getId() == R.id.fragment_tab_content) {
				assertEquals(FRAGMENTS[tab], f.getClass());
				shown++;
			}
		}
		assertEquals(1, shown);
		for (int i = 0; i < TABS.length; i++) {
			// Every button is checked, so a button still selected from the previous tab fails
			// here.
			assertEquals(i == tab, button(main, i).isSelected());
		}
	}

	@Test
	public void eachTabButtonSelectsItsTabAndBackGoesToTheBackground() {
		MainActivity main = LaunchActivityTest.openMain();
		assertShown(main, 0);
		for (int tab : new int[] { 4, 3, 2, 1, 0, 2 }) {
			button(main, tab).performClick();
			shadowOf(getMainLooper()).idle();
			assertShown(main, tab);
		}
		// onKeyDown is called directly. Back must be consumed, move the task to the background and
		// leave the activity running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}
}
