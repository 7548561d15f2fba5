package com.quadetix.museum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import com.quadetix.museum.listener.ObserverManager;
import com.quadetix.museum.network.http.AppThreadFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.concurrent.ThreadPoolExecutor;

import stub.server.MuseumServer;

/**
 * Each test gets a new application, as a new process would, but the app's singletons are statics
 * that outlive it in the test JVM, and requests of an earlier test may still be under way. A test
 * starts once those requests are answered, with no observers and none of the singletons.
 */
public final class TestSupport {
	private static final String[] SINGLETONS = { "com.quadetix.museum.store.AppShare",
			"com.quadetix.museum.store.DB", "com.quadetix.museum.logic.LoginLogic",
			"com.quadetix.museum.logic.PerimeterLogic", "com.quadetix.museum.logic.ScenicLogic",
			"com.quadetix.museum.manager.AudioManager", "com.quadetix.museum.manager.LoginManager",
			"com.quadetix.museum.manager.SNManager", "com.sensoro.cloud.SensoroManager" };

	private TestSupport() {
	}

	/** Starts the server stand-in, waits for requests still under way and drops what they left. */
	public static void freshApp() throws Exception {
		MuseumServer.start();
		long end = System.currentTimeMillis() + 20000;
		while (!requestsAnswered()) {
			assertTrue("requests of an earlier test still running", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		ObserverManager.getInstence().clear();
		for (String name : SINGLETONS) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(name)) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	/** No request of the app is running or waiting (their replies may still be queued on the main looper). */
	public static boolean requestsAnswered() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AppThreadFactory.getExceutorService();
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}

	/** Runs the main looper, and its clock, until the condition holds; fails after 20 s. */
	public static void await(String what, BooleanSupplier cond) {
		for (long end = System.currentTimeMillis() + 20000; !cond.getAsBoolean();) {
			assertTrue("timed out: " + what + ", last toast: " + ShadowToast.getTextOfLatestToast(),
					System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitFor(BooleanSupplier cond) {
		await("the condition", cond);
	}
}
