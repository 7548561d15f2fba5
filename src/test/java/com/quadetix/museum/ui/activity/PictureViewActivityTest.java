package com.quadetix.museum.ui.activity;

import static android.os.Looper.getMainLooper;
import static com.quadetix.museum.ui.fragment.GuideFragmentTest.openGuideTab;
import static com.quadetix.museum.ui.fragment.GuideFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetix.museum.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture viewer as a spot's picture grid opens it. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewActivityTest {

	@Test
	public void viewerCountsFollowsSwipesAndCloses() {
		ScenicDetailActivity detail = ScenicDetailActivityTest.openSpot(openGuideTab(), 2);
		((GridView) detail.findViewById(R.id.sub_scenic_gridView)).performItemClick(null, 1, 1);
		Intent open = shadowOf(detail).getNextStartedActivity();

		PictureViewActivity viewer = Robolectric.buildActivity(PictureViewActivity.class, open).setup().get();
		TextView number = (TextView) viewer.findViewById(R.id.picture_num);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.picture_viewpager);
		assertEquals("2 of 2", number.getText().toString());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals("1 of 2", number.getText().toString());

		// a tap on the picture (once the server's picture shows) closes the viewer
		ImageView photo = (ImageView) pager.getChildAt(0);
		waitFor(() -> photo.getDrawable() != null);
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertFalse(viewer.isFinishing());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(viewer.isFinishing());

		PictureViewActivity again = Robolectric.buildActivity(PictureViewActivity.class, open).setup().get();
		again.findViewById(R.id.back).performClick();
		assertTrue(again.isFinishing());
	}
}
