package com.fensaria.photo.activity;

import static android.os.Looper.getMainLooper;
import static com.quadetix.museum.ui.fragment.GuideFragmentTest.openGuideTab;
import static com.quadetix.museum.ui.fragment.GuideFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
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

import com.fensaria.photo.util.Bimp;
import com.quadetix.museum.R;
import com.quadetix.museum.common.Constants;
import com.quadetix.museum.store.AppShare;
import com.quadetix.museum.ui.activity.MainActivity;
import com.quadetix.museum.ui.activity.PerimeterDetailActivity;
import com.quadetix.museum.ui.activity.PictureViewActivity;
import com.quadetix.museum.ui.activity.ScenicDetailActivity;
import com.quadetix.museum.ui.fragment.PerimeterFragmentTest;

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
	public void setUp() {
		MuseumServer.stop(); // fresh seed comments and users
		AlbumActivityTest.fresh();
	}

	/** The guide tab's first spot, 公园正门 (scenic 1, comments 100 and 80). */
	static ScenicDetailActivity scenic() {
		MainActivity main = openGuideTab();
		ListView spots = (ListView) main.findViewById(R.id.park_data_list);
		spots.performItemClick(null, 2, spots.getAdapter().getItemId(2));
		return Robolectric.buildActivity(ScenicDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The first store of the nearby tab's page (0 recommended: shop 1 with one comment). */
	static PerimeterDetailActivity store(int page) {
		MuseumServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tabPerimeter).performClick();
		shadowOf(getMainLooper()).idle();
		ListView l = PerimeterFragmentTest.list(main, page);
		waitFor(() -> PerimeterFragmentTest.stores(l).getCount() > 0);
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, l.getAdapter().getItemId(1));
		return Robolectric.buildActivity(PerimeterDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static int writeId(Activity detail) {
		return detail instanceof ScenicDetailActivity ? R.id.scenic_detail_commend_wirte : R.id.perimeter_detail_commend_wirte;
	}

	static ListAdapter rows(Activity detail) {
		return ((HeaderViewListAdapter) ((ListView) detail.findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter();
	}

	/** Taps "write comment" while signed in: the editor it opens. */
	static CommendWirteActivity write(Activity detail) {
		detail.findViewById(writeId(detail)).performClick();
		return Robolectric.buildActivity(CommendWirteActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	static void publish(CommendWirteActivity editor, float stars, String text) {
		((RatingBar) editor.findViewById(R.id.perimeter_ratingbar_score)).setRating(stars);
		((TextView) editor.findViewById(R.id.commend_content)).setText(text);
		editor.findViewById(R.id.comment_button_public).performClick();
		assertTrue(editor.isFinishing());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String userId() {
		return AppShare.getInstence().getString(Constants.ShareKey.SPREF_USER_ID, "");
	}

	@Test
	public void signedOutWriteOpensTheLoginDialogAndSigningInOpensTheEditor() {
		PerimeterDetailActivity shop = store(1); // 古镇农家菜
		shop.findViewById(writeId(shop)).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertEquals("第三方账号登录", text(login.getWindow().getDecorView(), R.id.logindialogTitle));
		login.dismiss();
		assertEquals(null, shadowOf(shop).getNextStartedActivity());

		ScenicDetailActivity spot = scenic();
		spot.findViewById(writeId(spot)).performClick();
		login = ShadowDialog.getLatestDialog();
		((ViewGroup) login.findViewById(R.id.loginchooseBtn)).getChildAt(0).performClick(); // QQ
		assertFalse(login.isShowing());
		waitFor(() -> !userId().isEmpty());
		assertEquals("10003", userId()); // a new user of the server
		assertTrue(AppShare.getInstence().getString(Constants.ShareKey.SPREF_NAME, "").startsWith("QQ用户"));

		assertEquals("公园正门", text(write(spot), R.id.wirtecomment_headtitle));
		assertEquals("古镇农家菜", text(write(shop), R.id.wirtecomment_headtitle));
	}

	private static void signIn() {
		AppShare.getInstence().putBooleanValue("login", true);
		AppShare.getInstence().putStringValue(Constants.ShareKey.SPREF_USER_ID, "10002");
	}

	@Test
	public void publishedCommentReachesTheServerAndTheScenicDetailReloads() {
		signIn();
		ScenicDetailActivity spot = scenic();
		waitFor(() -> rows(spot).getCount() == 2);
		publish(write(spot), 3, "水很清");
		waitFor(() -> rows(spot).getCount() == 3);
		assertEquals("评论添加成功", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) spot.findViewById(android.R.id.list);
		View first = rows(spot).getView(0, null, list);
		assertEquals("水很清", text(first, R.id.store_pingjia_content));
		assertEquals("Li Hua", text(first, R.id.store_pingjia_name));
		assertEquals("4.0分", text(spot, R.id.scenic_score)); // (100 + 80 + 60) / 3
	}

	/** Shop 1 and scenic spot 1 share an id: the type sends each comment to its own list. */
	@Test
	public void theTypePicksTheRequest() {
		signIn();
		PerimeterDetailActivity shop = store(0);
		assertEquals("移民文化纪念品店", text(shop, R.id.perimeter_name));
		waitFor(() -> rows(shop).getCount() == 1);
		publish(write(shop), 5, "纪念品不错");
		waitFor(() -> rows(shop).getCount() == 2);
		assertEquals("评论添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("网友点评(2)", text(shop, R.id.perimeter_detail_commend_label));

		ScenicDetailActivity spot = scenic();
		waitFor(() -> rows(spot).getCount() == 2);
		publish(write(spot), 5, "门很气派");
		waitFor(() -> rows(spot).getCount() == 3);
		PerimeterDetailActivity again = store(0);
		waitFor(() -> rows(again).getCount() == 2);
		shadowOf(getMainLooper()).idle();
		assertEquals("纪念品不错", text(rows(again).getView(0, null, null), R.id.store_pingjia_content));
	}

	@Test
	public void picturesFromTheAlbumAndTheCameraArePublishedAndShown() throws Exception {
		AlbumActivityTest.pictures(3);
		signIn();
		ScenicDetailActivity spot = scenic();
		CommendWirteActivity editor = write(spot);
		GridView grid = (GridView) editor.findViewById(R.id.noScrollgridview);
		assertEquals(1, grid.getAdapter().getCount()); // the add tile
		grid.performItemClick(null, 0, 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		assertFalse(pop.isShowing());
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		AlbumActivityTest.pick(album, 0);
		AlbumActivityTest.pick(album, 2);
		assertEquals("完成(2/9)", text(album, R.id.ok_button));
		album.findViewById(R.id.preview).performClick();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
		assertEquals("完成(2/9)", text(gallery, R.id.send_button));
		gallery.findViewById(R.id.gallery_back).performClick();
		album.onKeyDown(4, null); // back: to the folders
		ImageFile folders = Robolectric.buildActivity(ImageFile.class, shadowOf(album).getNextStartedActivity()).setup().get();
		GridView fileGrid = (GridView) folders.findViewById(R.id.fileGridView);
		assertEquals("Camera", text(fileGrid.getAdapter().getView(0, null, fileGrid), R.id.name));
		fileGrid.performItemClick(null, 0, 0);
		album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(folders).getNextStartedActivity()).setup().get();
		album.findViewById(R.id.ok_button).performClick();
		assertTrue(album.isFinishing() && folders.isFinishing());
		assertEquals(3, grid.getAdapter().getCount()); // two picks and the add tile

		grid.performItemClick(null, 2, 2);
		pop.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(4, grid.getAdapter().getCount());

		waitFor(() -> rows(spot).getCount() == 2);
		publish(editor, 4, "三张照片");
		waitFor(() -> rows(spot).getCount() == 3);
		View row = rows(spot).getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.store_pingjia_pic3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.store_pingjia_pic4).getVisibility());
		ImageView taken = (ImageView) row.findViewById(R.id.store_pingjia_pic3);
		waitFor(() -> taken.getDrawable() != null); // the photo taken, from its file
		row.findViewById(R.id.store_pingjia_pic3).performClick();
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(3, viewer.getStringArrayListExtra("url_list").size());
		assertTrue(viewer.getStringArrayListExtra("url_list").get(2).matches("file:///.*/IMG_\\d+\\.jpg"));
		assertEquals(2, viewer.getIntExtra("current_image", -1));
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
	}

	@Test
	public void anUnknownUserGetsTheReloginDialogAndAnEmptyTextTheServersError() {
		AppShare.getInstence().putBooleanValue("login", true);
		AppShare.getInstence().putStringValue(Constants.ShareKey.SPREF_USER_ID, "99999");
		ScenicDetailActivity spot = scenic();
		publish(write(spot), 4, "好");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.quadetix.museum.ui.dialog.BaseDialog);
		Dialog kick = ShadowDialog.getLatestDialog();
		View page = kick.getWindow().getDecorView();
		assertEquals("重新登录", text(page, R.id.dialogTitle));
		assertEquals("您的账户存在安全隐患，请您重新登录客户端进行安全验证！", text(page, R.id.dialogMsg));
		TextView ok = (TextView) ((ViewGroup) kick.findViewById(R.id.chooseDialog)).getChildAt(0);
		assertEquals("确认", ok.getText().toString());
		ok.performClick();
		assertFalse(kick.isShowing());

		signIn();
		publish(write(spot), 4, "  ");
		waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}
}
