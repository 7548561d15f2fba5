/*
 * Checks under Robolectric that a RatingBar set to 3.5 shows three full stars, one half star and
 * one empty star in its first five child ImageViews.
 */
package com.quadetix.museum.ui.view;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.quadetix.museum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingBarTest {

	@Test
	public void threeAndAHalfShowsThreeFullOneHalfOneEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		RatingBar bar = new RatingBar(context);
		bar.setStar(3.5f);
		int[] expected = { R.drawable.ic_star_fill, R.drawable.ic_star_fill, R.drawable.ic_star_fill,
				R.drawable.ic_star_half, R.drawable.ic_star_empty };
		for (int i = 0; i < expected.length; i++) {
			Drawable shown = ((ImageView) bar.getChildAt(i)).getDrawable();
			// Each getDrawable call builds a new Drawable, so the test compares constant states,
			// which drawables from one resource share.
			assertSame("star " + i, context.getResources().getDrawable(expected[i]).getConstantState(),
					shown.getConstantState());
		}
	}
}
