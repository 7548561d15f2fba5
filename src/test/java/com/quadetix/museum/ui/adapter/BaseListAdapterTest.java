/*
 * Robolectric tests for GuideScenicListAdapter and PerimeterCommendInfoAdapter. Each adapter is
 * built over a list the test keeps and later changes, plus the shared XListView and a separate
 * empty view. A test first checks that empty data shows the empty view and hides the list. It then
 * adds items and calls notifyDataSetChanged, expecting the two views to swap, and finally inflates
 * rows through getView to read their text and star images by resource id.
 */
package com.quadetix.museum.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.entity.CommendEntity;
import com.quadetix.museum.entity.ScenicEntity;
import com.quadetix.museum.ui.view.RatingBar;
import com.quadetix.museum.ui.view.pulltorefresh.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The two list adapters built on BaseListAdapter: their rows, and list vs. empty view. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final XListView list = new XListView(ctx);
	private final View empty = new View(ctx);

	/**
	 * Counts the RatingBar's child images that show the given star, comparing ConstantState
	 * identity with a copy freshly loaded from the same resource. The count relies on drawables
	 * loaded from one resource sharing that state; any child that is not an ImageView makes the
	 * cast throw.
	 */
	private static int stars(View row, int barId, int starRes) {
		RatingBar bar = (RatingBar) row.findViewById(barId);
		Drawable.ConstantState state = bar.getResources().getDrawable(starRes).getConstantState();
		int n = 0;
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (((ImageView) bar.getChildAt(i)).getDrawable().getConstantState() == state) {
				n++;
			}
		}
		return n;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void scenicRowsAndEmptyView() {
		List<ScenicEntity> data = new ArrayList<ScenicEntity>();
		GuideScenicListAdapter adapter = new GuideScenicListAdapter(ctx, data, list, empty);
		list.setAdapter(adapter);
		// No notifyDataSetChanged has been called yet, so the adapter must set the two
		// visibilities from its constructor or setAdapter.
		assertEquals(0, adapter.getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		for (String[] s : new String[][] { { "移民文化馆", "4.5" }, { "湖心亭", "3.0" } }) {
			ScenicEntity e = new ScenicEntity();
			e.setScenicName(s[0]);
			e.setScenicScore(s[1]);
			data.add(e);
		}
		// Items added to the shared list only count once this call is made.
		adapter.notifyDataSetChanged();
		assertEquals(2, adapter.getCount());
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());

		View row = adapter.getView(0, null, list);
		assertEquals("移民文化馆", text(row, R.id.scenic_name));
		assertEquals("4.5", text(row, R.id.scenic_text_score));
		// Only ic_star_fill images are counted, so half or empty stars in this row do not add to
		// the 3.
		assertEquals(3, stars(row, R.id.scenic_ratingbar_score, R.drawable.ic_star_fill));
		// A recycled row is filled again with the next item.
		assertSame(row, adapter.getView(1, row, list));
		assertEquals("湖心亭", text(row, R.id.scenic_name));
	}

	@Test
	public void commentRowsAndHiddenList() {
		List<CommendEntity> data = new ArrayList<CommendEntity>();
		PerimeterCommendInfoAdapter adapter = new PerimeterCommendInfoAdapter(ctx, data, list, empty);
		list.setAdapter(adapter);
		assertEquals(0, adapter.getCount());
		assertEquals(View.GONE, list.getVisibility());

		CommendEntity e = new CommendEntity();
		e.setNick("游客甲");
		e.setContent("讲解很清楚");
		data.add(e);
		adapter.notifyDataSetChanged();
		assertEquals(1, adapter.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());

		View row = adapter.getView(0, null, list);
		assertEquals("游客甲", text(row, R.id.perimeter_name));
		assertEquals("讲解很清楚", text(row, R.id.perimeter_range));
		// The entity has no score set, yet the row is expected to draw 3 full stars and 1 half
		// star; each kind is counted in its own pass.
		assertEquals(3, stars(row, R.id.perimeter_ratingbar_score, R.drawable.ic_star_fill));
		assertEquals(1, stars(row, R.id.perimeter_ratingbar_score, R.drawable.ic_star_half));
	}
}
