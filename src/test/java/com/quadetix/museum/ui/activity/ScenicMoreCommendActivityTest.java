/*
 * Builds ScenicMoreCommendActivity in setUp and checks its ten places, how the list grows on a
 * food-list success notice, that row taps open PerimeterDetailActivity with the tapped object, and
 * back and refresh. rows() removes the pull header and load-more footer from the adapter count.
 * The controller is kept so the first test can destroy the activity, which stops its observing.
 */
package com.quadetix.museum.ui.activity;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.common.Actions.HttpAction;
import com.quadetix.museum.entity.PerimeterEntity;
import com.quadetix.museum.listener.ObserverManager;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** ScenicMoreCommendActivity: no screen starts it; started, it lists 10 sample places and more it is sent. */
@RunWith(RobolectricTestRunner.class)
public class ScenicMoreCommendActivityTest {
	private ActivityController<ScenicMoreCommendActivity> screen;
	private ScenicMoreCommendActivity more;
	private ListView list;

	@Before
	public void freshApp() throws Exception {
		TestSupport.freshApp();
		screen = Robolectric.buildActivity(ScenicMoreCommendActivity.class).setup();
		more = screen.get();
		list = (ListView) more.findViewById(android.R.id.list);
	}

	/** Rows between the pull header and the load-more footer. */
	private int rows() {
		// For example, 12 adapter rows means 10 places.
		return list.getAdapter().getCount() - 2;
	}

	/** Taps the row at position (the pull header is row 0); the detail screen it starts. */
	private Intent tap(int position) {
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
		Intent detail = shadowOf(more).getNextStartedActivity();
		assertEquals(PerimeterDetailActivity.class.getName(), detail.getComponent().getClassName());
		return detail;
	}

	@Test
	public void opensWithTenPlacesAddsThoseSentAndOpensTheTappedOne() {
		assertEquals("更多评论", ((TextView) more.findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals(10, rows());
		PerimeterEntity sent = new PerimeterEntity();
		sent.setName("湖边茶馆");
		ArrayList<PerimeterEntity> reply = new ArrayList<PerimeterEntity>();
		reply.add(sent);
		// A success notice for HTTP_PERIMETER_GETINFO_FOOD with a one-item list appends that item
		// after the ten, making 11.
		ObserverManager.getInstence().notifyUi(HttpAction.HTTP_PERIMETER_GETINFO_FOOD, reply, ObserverManager.SUCCESS);
		shadowOf(getMainLooper()).idle();
		assertEquals(11, rows());
		// The header takes row 0, so row 11 is the appended place; that same instance is passed as
		// perimeterObj.
		assertSame(sent, tap(11).getSerializableExtra("perimeterObj"));
		Intent first = tap(1);
		assertSame(list.getAdapter().getItem(1), first.getSerializableExtra("perimeterObj"));
		PerimeterDetailActivity detail = Robolectric.buildActivity(PerimeterDetailActivity.class, first).setup().get();
		assertEquals("很久以前烤串", ((TextView) detail.findViewById(R.id.perimeter_name)).getText().toString());

		// The action bar's back button finishes the screen.
		more.findViewById(R.id.actionbar_back_btn).performClick();
		assertTrue(more.isFinishing());
		// destroyed, it stops observing the food list (whose reply it can't take: ClassCastException)
		screen.destroy();
	}

	@Test
	public void refreshShowsTheTenPlacesAgain() {
		// onRefresh is called directly. After 2 s the list holds ten places again, not twenty.
		more.onRefresh();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(10, rows());
	}
}
