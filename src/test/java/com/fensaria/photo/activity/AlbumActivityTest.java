/*
 * Robolectric tests of the photo picker. setUp resets the app and the shared selection, puts
 * eleven pictures on the device through a ContentProvider registered under the MediaStore
 * authority, and opens the album. Tests pick tiles by clicking their toggles, then check the limit
 * of nine, the count on the ok button, deleting in the preview screen, and that BaseActivity's
 * static stack holds only the new instance after a recreate. The comment editor's tests reuse
 * fresh, pictures and pick.
 */
package com.fensaria.photo.activity;

import com.quadetix.museum.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fensaria.photo.R;
import com.fensaria.photo.util.Bimp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Stack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The album's 9-picture limit, deleting in the preview and the plug-in's stack of open screens. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	/** Drops the picks of an earlier comment. */
	static void fresh() {
		// Bimp.tempSelectBitmap is static and outlives each test, so it must be emptied before an
		// album opens.
		Bimp.tempSelectBitmap.clear();
	}

	/** The device's MediaStore as AlbumHelper reads it: pictures p0.. in the folder "Camera". */
	public static class Media extends ContentProvider {
		/**
		 * Rows that query returns; pictures sets it.
		 */
		static int count;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The cursor has exactly the columns the caller asked for; a column missing from the
			// row map gets null.
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = 0; i < count; i++) {
				// Row i has id i + 1 and the path of p<i>.png, and every row sits in bucket "cam"
				// named "Camera"; for i = 0 that is id 1 and p0.png.
				Map<String, Object> row = Map.of(MediaStore.Images.Media._ID, i + 1, MediaStore.Images.Media.DATA,
						new File(getContext().getCacheDir(), "Camera/p" + i + ".png").getPath(),
						MediaStore.Images.Media.BUCKET_ID, "cam", MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
				MatrixCursor.RowBuilder builder = cursor.newRow();
				for (String column : columns) {
					builder.add(row.get(column));
				}
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Puts n pictures on the device. */
	static void pictures(int n) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
		dir.mkdirs();
		for (int i = 0; i < n; i++) {
			// Each picture copies a drawable from the source tree, so files really exist at the
			// paths query reports; the path is relative to the test's working directory.
			Files.copy(Paths.get("src/main/res/drawable/ad_default.png"), new File(dir, "p" + i + ".png").toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		Media.count = n;
		// Registering under MediaStore.AUTHORITY sends the app's MediaStore queries to Media.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
	}

	/** The album's tile at position, as shown. */
	static View tile(AlbumActivity album, int position) {
		// getChildAt indexes only the grid's laid-out children, so position must be a tile that is
		// on screen.
		return ((GridView) album.findViewById(R.id.myGrid)).getChildAt(position);
	}

	static void pick(AlbumActivity album, int position) {
		// Clicking the toggle rather than the tile goes through the check handler a user's tap
		// would reach.
		tile(album, position).findViewById(R.id.toggle_button).performClick();
	}

	private AlbumActivity album;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		fresh();
		// The pictures must exist before the album is created, since it reads them while opening.
		pictures(11);
		album = Robolectric.setupActivity(AlbumActivity.class);
	}

	private String ok() {
		return ((TextView) album.findViewById(R.id.ok_button)).getText().toString();
	}

	@Test
	public void aTenthPictureIsRefused() {
		for (int i = 0; i < 9; i++) {
			pick(album, i);
		}
		// Nine picks fill the limit: the ok label shows nine of nine and the ninth tile shows its
		// chosen mark.
		assertEquals("完成(9/9)", ok());
		assertEquals(View.VISIBLE, tile(album, 8).findViewById(R.id.choosedbt).getVisibility());
		// Kept before the refused pick so the assertions below look at that same tile.
		View tenth = tile(album, 9);
		pick(album, 9);
		// The tenth pick is refused with a toast; its toggle stays unchecked, its mark hidden, and
		// the selection stays at nine.
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(((ToggleButton) tenth.findViewById(R.id.toggle_button)).isChecked());
		assertEquals(View.GONE, tenth.findViewById(R.id.choosedbt).getVisibility());
		assertEquals(9, Bimp.tempSelectBitmap.size());
		// at the limit a picked one can still be dropped, and then another picked
		pick(album, 0);
		assertEquals("完成(8/9)", ok());
		assertEquals(View.GONE, tile(album, 0).findViewById(R.id.choosedbt).getVisibility());
		pick(album, 10);
		assertEquals("完成(9/9)", ok());
	}

	@Test
	public void aRecreatedAlbumLeavesOnlyItsNewInstanceOnTheStack() {
		// A separate album, built through a controller so it can be recreated; the private static
		// stack is read by reflection.
		ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
		AlbumActivity old = controller.get();
		controller.recreate();
		Stack<Activity> stack = ReflectionHelpers.getStaticField(BaseActivity.class, "mActivityStack");
		assertFalse(stack.contains(old));
		assertTrue(stack.contains(controller.get()));
	}

	@Test
	public void deletingInThePreviewDropsTheShownPicture() {
		pick(album, 0);
		pick(album, 1);
		pick(album, 2);
		album.findViewById(R.id.preview).performClick();
		// The preview click starts GalleryActivity; it is built from that started intent.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery01);
		assertEquals(3, pager.getAdapter().getCount());
		// Deleting removes the picture shown, the first one, so the count drops to two and p1
		// moves to the front.
		gallery.findViewById(R.id.gallery_del).performClick();
		assertEquals("完成(2/9)", ((TextView) gallery.findViewById(R.id.send_button)).getText().toString());
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(Bimp.tempSelectBitmap.get(0).imagePath.endsWith("/p1.png"));
		gallery.findViewById(R.id.gallery_del).performClick();
		// Two more deletes empty the selection.
		gallery.findViewById(R.id.gallery_del).performClick();
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
		assertTrue(gallery.isFinishing()); // nothing left to preview
	}
}
