/*
 * Checks that when one observer removes itself inside its own notification, the other observer of
 * the same action still receives that notification and the ones after it.
 */
package com.quadetix.museum.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadetix.museum.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ObserverManager hands each reply to the screens that wait for its action. */
@RunWith(RobolectricTestRunner.class)
public class ObserverManagerTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	/**
	 * Expected trace: "a" goes to first, which deletes itself, and then to second; "b" goes to
	 * second only. The deliveries run when the main looper is idled, so the list is checked only
	 * after that.
	 */
	@Test
	public void anObserverThatLeavesInItsCallbackDoesNotStopTheOthers() {
		final List<String> got = new ArrayList<String>();
		final ObserverManager manager = ObserverManager.getInstence();
		manager.addObserver(7, new UiObserver() {
			@Override
			public void onReceiverNotify(int action, Object data, int status) {
				got.add("first " + data);
				manager.deleteObserver(7, this);
			}
		});
		manager.addObserver(7, new UiObserver() {
			@Override
			public void onReceiverNotify(int action, Object data, int status) {
				got.add("second " + data);
			}
		});
		manager.notifyUi(7, "a", 0);
		manager.notifyUi(7, "b", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[first a, second a, second b]", got.toString());
	}
}
