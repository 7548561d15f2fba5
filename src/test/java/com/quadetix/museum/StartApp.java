/*
 * Drives the app under Robolectric from a launcher intent to its main screen and prints what that
 * screen shows. It builds LaunchActivity, advances the main looper's clock past the splash, and
 * then uses follow to build whichever activity the current one started. When the intro pager
 * appears, it jumps to the last page, clicks the visible start button and follows again. On the
 * main screen it waits with TestSupport.await for the recommend tab's data, then prints the
 * selected tab, banner titles, next stations and news rows. Last, it lets pictures load for about
 * a second and renders the window into target/start-screen.png.
 */
package com.quadetix.museum;

import static android.os.Looper.getMainLooper;
import static com.quadetix.museum.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadetix.museum.network.entity.BannerEntity;
import com.quadetix.museum.ui.activity.GuideActivity;
import com.quadetix.museum.ui.activity.LaunchActivity;
import com.quadetix.museum.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.MuseumServer;

/**
 * The start command (README): starts the server stand-in, launches the app as a phone's launcher
 * does, lets the splash and, on this first run, the intro pages pass, prints what the main screen
 * shows and saves a picture of it as target/start-screen.png. Its name is no test's, so only
 * -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/**
	 * Builds the activity named by the intent that from most recently started, passing that same
	 * intent so its extras reach the new screen; setup() runs create, start and resume. A missing
	 * class becomes an AssertionError, so the run fails with the cause attached.
	 */
	private static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		System.out.println("opens " + next.getComponent().getShortClassName());
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The id must name a TextView inside v; the cast fails otherwise.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		MuseumServer.start();
		// An explicit intent carrying the action and category a launcher sends.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
		Activity screen = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		System.out.println("splash: LaunchActivity");
		// Moves the looper clock ahead two seconds so that delayed posts due by then run; follow
		// expects the splash to have started its next activity by this point.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen = follow(screen);
		// Per the class comment, the intro pages appear only on this first run; otherwise the
		// splash leads straight to MainActivity.
		if (screen instanceof GuideActivity) {
			ViewPager pages = (ViewPager) screen.findViewById(R.id.viewPager);
			System.out.println("intro pages: " + pages.getAdapter().getCount() + ", to the last one and its start button");
			// Passing false jumps without animation; the 50 ms idle that follows lets the pager
			// lay out the pages it keeps.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			// Only pages the pager currently holds as children are checked, and each one's layout
			// must contain R.id.button; the click goes to whichever button is visible.
			for (int i = 0; i < pages.getChildCount(); i++) {
				View start = pages.getChildAt(i).findViewById(R.id.button);
				if (start.getVisibility() == View.VISIBLE) {
					start.performClick();
				}
			}
			screen = follow(screen);
		}

		final MainActivity main = (MainActivity) screen;
		final View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_tab_content).getView();
		final ViewPager banners = (ViewPager) tab.findViewById(R.id.vp);
		final ListView list = (ListView) tab.findViewById(android.R.id.list);
		// This holds once the banner adapter has items, the list has a row beyond its header and
		// footer views (with one header and no footer, the count must be at least 2), and the
		// third next-station image holds a decoded bitmap.
		await("the recommend tab's data", () -> banners.getAdapter().getCount() > 0
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& ((ImageView) tab.findViewById(R.id.main_image_nextstation_jingdian3)).getDrawable() instanceof BitmapDrawable);

		ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottomBar);
		// Each bottom bar cell has a button tagged with its own index as a string ("0", "1", …),
		// and the cell's last child is its label.
		for (int i = 0; i < bar.getChildCount(); i++) {
			ViewGroup cell = (ViewGroup) bar.getChildAt(i);
			View button = cell.findViewWithTag(String.valueOf(i));
			if (button.isSelected()) {
				TextView label = (TextView) cell.getChildAt(cell.getChildCount() - 1);
				System.out.println("selected tab: " + i + " " + label.getText());
			}
		}
		StringBuilder titles = new StringBuilder();
		// Showing each banner in turn is what changes the tv_topic text that gets read; the pager
		// is put back on the first banner afterwards.
		for (int i = 0; i < banners.getAdapter().getCount(); i++) {
			banners.setCurrentItem(i, false);
			titles.append(i == 0 ? "" : " | ").append(text(tab, R.id.tv_topic));
		}
		banners.setCurrentItem(0, false);
		System.out.println("banners: " + titles);
		System.out.println("next stations: " + text(tab, R.id.main_text_jingdian1) + " | "
				+ text(tab, R.id.main_text_jingdian2) + " | " + text(tab, R.id.main_text_jingdian3));
		ListAdapter rows = list.getAdapter();
		// Adapter positions before the header count and after count minus footers are header and
		// footer views, so only the rows between them are cast to BannerEntity.
		for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
			BannerEntity news = (BannerEntity) rows.getItem(i);
			System.out.println("news (type " + news.getType() + "): " + news.getTitle());
		}

		// let the other pictures arrive, then draw the screen
		for (int i = 0; i < 50; i++) {
			// Fifty rounds of 20 ms real sleep give background downloads time to finish, and each
			// looper idle runs the results they posted.
			Thread.sleep(20);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		View decor = main.getWindow().getDecorView();
		// The decor view's size comes from the layout under the w360dp-h640dp-xhdpi qualifiers set
		// on the class.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File file = new File("target", "start-screen.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
	}
}
