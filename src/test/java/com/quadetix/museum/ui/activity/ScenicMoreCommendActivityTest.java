package com.quadetix.museum.ui.activity;

import com.quadetix.museum.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.quadetix.museum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** ScenicMoreCommendActivity: no screen starts it; started, it shows its title and an empty list. */
@RunWith(RobolectricTestRunner.class)
public class ScenicMoreCommendActivityTest {

	@Before
	public void freshApp() throws Exception {
		TestSupport.freshApp();
	}
	@Test
	public void opensWithItsTitleAndList() {
		ActivityController<ScenicMoreCommendActivity> screen = Robolectric.buildActivity(ScenicMoreCommendActivity.class).setup();
		ScenicMoreCommendActivity more = screen.get();
		assertEquals("更多评论", ((TextView) more.findViewById(R.id.actionbar_title)).getText().toString());
		ListView list = (ListView) more.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount()); // no adapter of its own: the pull header and the footer
		more.findViewById(R.id.actionbar_back_btn).performClick();
		assertTrue(more.isFinishing());
		// destroyed, it stops observing the food list (whose reply it can't take: ClassCastException)
		screen.destroy();
	}
}
