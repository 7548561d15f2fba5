/*
 * Drives an XListView of thirty rows with synthetic touch events under Robolectric and counts the
 * refresh and load-more callbacks it makes. Before each test, setUp wires the adapter, enables
 * pull-to-load and attaches the list. The tests then check the list's header and footer rows, the
 * pull distance that starts a refresh, load-more firing once until stopped, and the footer hiding
 * when loading is off.
 */
package com.quadetix.museum.ui.view.pulltorefresh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quadetix.museum.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private Activity activity;
	private XListView list;
	private int refreshes, loads;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			rows.add("row" + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Runs pending main-looper work so the list is laid out before any touch arrives.
		shadowOf(getMainLooper()).idle();
	}

	/** Header and footer rows have id -1; the screens' position - 1 (and - 3 with two headers) holds. */
	@Test
	public void ownHeaderFirstAndFooterLast() {
		ListAdapter adapter = list.getAdapter();
		// Thirty rows plus the list's own header and footer give 32 positions.
		assertEquals(32, adapter.getCount());
		assertEquals(-1, adapter.getItemId(0));
		assertEquals(-1, adapter.getItemId(31));
		assertEquals(0, adapter.getItemId(1));
		assertEquals("row0", list.getItemAtPosition(1));
		// RecommendFragment adds its banner and scenic headers after setAdapter.
		list.addHeaderView(new TextView(activity));
		list.addHeaderView(new TextView(activity));
		// With three headers ahead of the rows, position 2 is still a header and row0 sits at 3.
		assertEquals(-1, list.getAdapter().getItemId(2));
		assertEquals("row0", list.getItemAtPosition(3));
	}

	@Test
	public void pullPastHeaderRefreshesAndStopResets() {
		View content = list.findViewById(R.id.xlistview_header_content);
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 150);
		// A 50 px drag stays short of the refresh point, so there is no callback and the header
		// collapses back to zero height.
		touch(MotionEvent.ACTION_UP, 150);
		assertEquals(0, refreshes);
		assertEquals(0, content.getLayoutParams().height);

		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 250);
		touch(MotionEvent.ACTION_MOVE, 400);
		touch(MotionEvent.ACTION_UP, 400);
		// A 300 px drag passes it, fires one refresh and holds the header at 60 until stopRefresh.
		assertEquals(1, refreshes);
		assertEquals(60, content.getLayoutParams().height);
		list.stopRefresh();
		assertEquals(0, content.getLayoutParams().height);
	}

	@Test
	public void scrollingToFooterLoadsMoreOnceUntilStopped() {
		dragToEnd();
		assertEquals(1, loads);
		// A second drag while loading does not call onLoadMore again.
		dragToEnd();
		assertEquals(1, loads);
		list.stopLoadMore();
		dragToEnd();
		assertEquals(2, loads);
	}

	@Test
	public void loadOffHidesFooter() {
		list.setPullLoadEnable(false);
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		dragToEnd();
		assertEquals(0, loads);
	}

	private void dragToEnd() {
		// Returning to the top makes every call start from the same place before its four upward
		// drags of 400 px.
		list.setSelection(0);
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < 4; i++) {
			touch(MotionEvent.ACTION_DOWN, 400);
			for (int y = 390; y >= 0; y -= 10) {
				touch(MotionEvent.ACTION_MOVE, y);
			}
			touch(MotionEvent.ACTION_UP, 0);
			shadowOf(getMainLooper()).idle();
		}
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
		list.dispatchTouchEvent(ev);
		// Returns the event to the pool once it has been dispatched.
		ev.recycle();
	}
}
