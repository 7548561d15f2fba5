/*
 * Robolectric tests of writing comments from the scenic and shop detail screens against the test
 * server MuseumServer. Helpers open a detail screen through the main screen, tap its write button,
 * build the editor from the started intent and publish a rating with text; rows reads the comment
 * adapter wrapped under the list's headers. Tests cover the sign-in gate, the reload after
 * publishing, routing by type when ids coincide, pictures from the album and the camera, and the
 * server's errors. Each test starts from a fresh app, a stopped server and an empty picture
 * selection.
 */
package com.fensaria.photo.activity;

import com.quadetix.museum.TestSupport;
import static android.os.Looper.getMainLooper;
import static com.quadetix.museum.ui.fragment.GuideFragmentTest.openGuideTab;
import static com.quadetix.museum.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quadetix.museum.R;
import com.quadetix.museum.common.Constants;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.ui.activity.MainActivity;
import com.quadetix.museum.ui.activity.PerimeterDetailActivity;
import com.quadetix.museum.ui.activity.ScenicDetailActivity;
import com.quadetix.museum.ui.dialog.BaseDialog;
import com.quadetix.museum.ui.fragment.PerimeterFragmentTest;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.MuseumServer;

/** Comments from the two detail screens: the sign-in gate, writing and publishing, pictures, errors. */
@RunWith(RobolectricTestRunner.class)
public class CommendWirteActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		// Later tests rely on the seeded counts, such as two comments on scenic 1 and one on shop
		// 1.
		MuseumServer.stop(); // fresh seed comments and users
		AlbumActivityTest.fresh();
	}

	/** The guide tab's first spot, 公园正门 (scenic 1, comments scored 100 and 80). */
	private static ScenicDetailActivity scenic() {
		// openGuideTab is shared with GuideFragmentTest.
		MainActivity main = openGuideTab();
		ListView spots = (ListView) main.findViewById(R.id.park_data_list);
		// The click passes the adapter's own id for that position, as a real tap would; the detail
		// screen is then built from the intent the main screen started.
		spots.performItemClick(null, 2, spots.getAdapter().getItemId(2));
		return Robolectric.buildActivity(ScenicDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The first store of a page of the nearby tab (0: shop 1, one comment; 1: shop 5, two). */
	private static PerimeterDetailActivity store(int page) {
		// The nearby tab loads its stores from the server, so it is started before the main screen
		// is built.
		MuseumServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tabPerimeter).performClick();
		// Idling the main looper runs the work posted by the tab switch before the page's list is
		// read.
		shadowOf(getMainLooper()).idle();
		ListView l = PerimeterFragmentTest.list(main, page);
		// Stores arrive asynchronously, so the click waits until the page has at least one.
		waitFor(() -> PerimeterFragmentTest.stores(l).getCount() > 0);
		l.performItemClick(null, 1, l.getAdapter().getItemId(1));
		return Robolectric.buildActivity(PerimeterDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static ListAdapter rows(Activity detail) {
		// The detail list wraps its comment adapter in a HeaderViewListAdapter; unwrapping it
		// makes position 0 the first comment, not a header row.
		return ((HeaderViewListAdapter) ((ListView) detail.findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter();
	}

	private static View tapWrite(Activity detail) {
		// The two detail screens use different ids for their write buttons, chosen by the
		// activity's class.
		View write = detail.findViewById(detail instanceof ScenicDetailActivity
				? R.id.scenic_detail_commend_wirte : R.id.perimeter_detail_commend_wirte);
		write.performClick();
		return write;
	}

	/** "write comment" while signed in: the editor it opens. */
	private static CommendWirteActivity write(Activity detail) {
		tapWrite(detail);
		// Meant for a signed-in user; signed out, the tap shows the login dialog and starts
		// nothing.
		return Robolectric.buildActivity(CommendWirteActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	private static void publish(CommendWirteActivity editor, float stars, String text) {
		((RatingBar) editor.findViewById(R.id.perimeter_ratingbar_score)).setRating(stars);
		((TextView) editor.findViewById(R.id.commend_content)).setText(text);
		// The editor finishing only shows the click was accepted; the server's answer arrives
		// later, so callers then wait on the row count.
		editor.findViewById(R.id.comment_button_public).performClick();
		assertTrue(editor.isFinishing());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String first(Activity detail) {
		// Tests read a just-published comment at row 0.
		return text(rows(detail).getView(0, null, null).findViewById(R.id.store_pingjia_content));
	}

	private static void signIn(String userId) {
		// Signing in is done by writing the two preference values the app reads, skipping the
		// login dialog.
		AppShare.getInstence().putBooleanValue("login", true);
		AppShare.getInstence().putStringValue(Constants.ShareKey.SPREF_USER_ID, userId);
	}

	@Test
	public void signedOutWriteOpensTheLoginDialogAndSigningInOpensTheEditor() {
		PerimeterDetailActivity shop = store(1);
		// Signed out, the write tap shows the login dialog instead of opening the editor.
		tapWrite(shop);
		Dialog login = ShadowDialog.getLatestDialog();
		assertEquals("第三方账号登录", text(login.findViewById(R.id.logindialogTitle)));
		login.dismiss();
		// Dismissing the dialog leaves nothing started.
		assertNull(shadowOf(shop).getNextStartedActivity());

		ScenicDetailActivity spot = scenic();
		tapWrite(spot);
		login = ShadowDialog.getLatestDialog();
		((ViewGroup) login.findViewById(R.id.loginchooseBtn)).getChildAt(0).performClick(); // QQ
		assertFalse(login.isShowing());
		waitFor(() -> AppShare.getInstence().getString(Constants.ShareKey.SPREF_USER_ID, "").equals("10003")); // the server's new user
		assertTrue(AppShare.getInstence().getString(Constants.ShareKey.SPREF_NAME, "").startsWith("QQ用户"));

		// After that sign-in both screens open the editor, each titled with its own spot or shop.
		assertEquals("公园正门", text(write(spot).findViewById(R.id.wirtecomment_headtitle)));
		assertEquals("古镇农家菜", text(write(shop).findViewById(R.id.wirtecomment_headtitle)));
	}

	@Test
	public void aPublishedCommentReachesTheServerAndTheScenicDetailReloads() {
		signIn("10002");
		ScenicDetailActivity spot = scenic();
		// Waiting for the two seeded comments first makes the later count of three mean the new
		// one arrived.
		waitFor(() -> rows(spot).getCount() == 2);
		publish(write(spot), 3, "水很清");
		waitFor(() -> rows(spot).getCount() == 3);
		assertEquals("评论添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("水很清", first(spot));
		assertEquals("Li Hua", text(rows(spot).getView(0, null, null).findViewById(R.id.store_pingjia_name)));
		// The three stars count as 60, so the average is 80, shown as 4.0.
		assertEquals("4.0分", text(spot.findViewById(R.id.scenic_score))); // (100 + 80 + 60) / 3
	}

	/** Shop 1 and scenic spot 1 share an id: the type sends each comment to its own list. */
	@Test
	public void theTypePicksTheRequest() {
		signIn("10002");
		PerimeterDetailActivity shop = store(0);
		// Shop 1 starts with its one seeded comment.
		waitFor(() -> rows(shop).getCount() == 1);
		publish(write(shop), 5, "纪念品不错");
		waitFor(() -> rows(shop).getCount() == 2);
		assertEquals("网友点评(2)", text(shop.findViewById(R.id.perimeter_detail_commend_label)));

		ScenicDetailActivity spot = scenic();
		waitFor(() -> rows(spot).getCount() == 2);
		publish(write(spot), 5, "门很气派");
		waitFor(() -> rows(spot).getCount() == 3);
		// After the scenic comment, shop 1 still has two comments and its newest is the shop's
		// own, so the scenic comment went to its own list despite the shared id.
		PerimeterDetailActivity again = store(0);
		waitFor(() -> rows(again).getCount() == 2);
		assertEquals("纪念品不错", first(again));
	}

	@Test
	public void picturesFromTheAlbumAndTheCameraArePublishedAndShown() throws Exception {
		// Three pictures, p0 to p2, in the Camera folder.
		AlbumActivityTest.pictures(3);
		signIn("10002");
		ScenicDetailActivity spot = scenic();
		CommendWirteActivity editor = write(spot);
		GridView grid = (GridView) editor.findViewById(R.id.noScrollgridview);
		// Tapping the add tile opens a popup offering the album and the camera.
		assertEquals(1, grid.getAdapter().getCount()); // the add tile
		grid.performItemClick(null, 0, 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		AlbumActivityTest.pick(album, 0);
		// Picks p0 and p2.
		AlbumActivityTest.pick(album, 2);
		assertEquals("完成(2/9)", text(album.findViewById(R.id.ok_button)));
		album.findViewById(R.id.preview).performClick();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
		assertEquals("完成(2/9)", text(gallery.findViewById(R.id.send_button)));
		gallery.findViewById(R.id.gallery_back).performClick();
		// Back from the album opens the folder list, where Camera is the first folder.
		album.onKeyDown(KeyEvent.KEYCODE_BACK, null); // to the folders
		ImageFile folders = Robolectric.buildActivity(ImageFile.class, shadowOf(album).getNextStartedActivity()).setup().get();
		GridView fileGrid = (GridView) folders.findViewById(R.id.fileGridView);
		assertEquals("Camera", text(fileGrid.getAdapter().getView(0, null, fileGrid).findViewById(R.id.name)));
		fileGrid.performItemClick(null, 0, 0);
		album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
		// Ok in the reopened album finishes both it and the folder list, and the editor's grid
		// shows the two picks.
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing() && folders.isFinishing());
		assertEquals(3, grid.getAdapter().getCount()); // two picks and the add tile

		// The add tile is now at position 2; the same popup is reused, this time for the camera.
		grid.performItemClick(null, 2, 2);
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The camera result carries a 40 by 30 bitmap as the "data" extra.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Two picks, the photo and the add tile.
		assertEquals(4, grid.getAdapter().getCount());

		waitFor(() -> rows(spot).getCount() == 2);
		publish(editor, 4, "三张照片");
		waitFor(() -> rows(spot).getCount() == 3);
		// The new comment's row shows three pictures and hides the fourth slot; the third holds
		// the photo taken.
		View row = rows(spot).getView(0, null, null);
		ImageView taken = (ImageView) row.findViewById(R.id.store_pingjia_pic3);
		assertEquals(View.GONE, row.findViewById(R.id.store_pingjia_pic4).getVisibility());
		waitFor(() -> taken.getDrawable() != null); // the photo taken, from its file
		// Tapping the third picture opens the viewer with every picture of the comment.
		taken.performClick();
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ArrayList<String> urls = viewer.getStringArrayListExtra("url_list");
		assertEquals(3, urls.size());
		// The second URL is the picked p2, and the third a file URL of a jpg named IMG_ and
		// digits.
		assertTrue(urls.get(1).endsWith("/Camera/p2.png") && urls.get(2).matches("file:///.*/IMG_\\d+\\.jpg"));
		// The viewer opens at the tapped picture, index 2.
		assertEquals(2, viewer.getIntExtra("current_image", -1));
	}

	@Test
	public void anUnknownUserGetsTheReloginDialogAndAnEmptyTextTheServersError() {
		// The server does not know this user, so publishing brings up the re-login dialog.
		signIn("99999");
		ScenicDetailActivity spot = scenic();
		publish(write(spot), 4, "好");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
		Dialog kick = ShadowDialog.getLatestDialog();
		assertEquals("重新登录", text(kick.findViewById(R.id.dialogTitle)));
		assertEquals("您的账户存在安全隐患，请您重新登录客户端进行安全验证！", text(kick.findViewById(R.id.dialogMsg)));
		// The first child of the choice group is the confirm button, which closes the dialog.
		View ok = ((ViewGroup) kick.findViewById(R.id.chooseDialog)).getChildAt(0);
		assertEquals("确认", text(ok));
		ok.performClick();
		assertFalse(kick.isShowing());

		signIn("10002");
		// Whitespace-only text still finishes the editor; the server rejects it, and its message
		// shows as a toast.
		publish(write(spot), 4, "  ");
		waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}
}
