package com.fensaria.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fensaria.photo.R;
import com.fensaria.photo.util.Bimp;
import com.fensaria.photo.util.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes a comment on a scenic spot or a store: a rating, a text and up to num pictures. The
 * last grid tile adds pictures (camera or album); a picture opens the preview. Publishing sends
 * the comment by broadcast to the app's PhotoBroadReceiver, which posts it to the server.
 */
public class CommendWirteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String ACTION_PHOTO_BROADCAST = "com.quadetix.museum.PHOTO_BROADCAST";
	private static final int TAKE_PICTURE = 1;

	private String id;
	private String type;
	private RatingBar ratingBar;
	private EditText content;
	private PictureAdapter adapter;
	private PopupWindow pop;

	/**
	 * @param type "scenic" for a scenic spot, anything else for a store
	 */
	public static void Start(Context context, String id, String type, String name) {
		Intent intent = new Intent(context, CommendWirteActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_commend_wirte);
	}

	@Override
	protected void initView() {
		// A new comment starts with no pictures picked.
		Bimp.tempSelectBitmap.clear();
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.wirtecomment_headtitle)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.wirtecomment_back).setOnClickListener(this);
		findViewById(R.id.comment_button_public).setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.perimeter_ratingbar_score);
		content = (EditText) findViewById(R.id.commend_content);
		GridView gridView = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new PictureAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		initPop();
	}

	private void initPop() {
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		view.findViewById(R.id.parent).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void unRegisterObserver() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The picks may have changed in the album or the preview.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		if (position == Bimp.tempSelectBitmap.size()) {
			pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		} else {
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.wirtecomment_back) {
			finish();
		} else if (vid == R.id.comment_button_public) {
			publish();
		} else if (vid == R.id.item_popupwindows_camera) {
			pop.dismiss();
			takePhoto();
		} else if (vid == R.id.item_popupwindows_Photo) {
			pop.dismiss();
			startActivity(new Intent(this, AlbumActivity.class));
		} else {
			// cancel, or a tap beside the popup's buttons
			pop.dismiss();
		}
	}

	/** The camera returns its photo as the "data" Bitmap, which is kept as a file of the app. */
	private void takePhoto() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PICTURE || resultCode != RESULT_OK || data == null
				|| Bimp.tempSelectBitmap.size() >= num) {
			return;
		}
		Bitmap photo = (Bitmap) data.getExtras().get("data");
		File file = new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Bimp.tempSelectBitmap.add(new ImageItem(null, file.getPath()));
		adapter.notifyDataSetChanged();
	}

	/** Rating goes out on the 0–100 scale the lists show (stars × 20). */
	private void publish() {
		ArrayList<String> pictures = new ArrayList<String>();
		for (ImageItem item : Bimp.tempSelectBitmap) {
			pictures.add(item.getUri());
		}
		Intent intent = new Intent(ACTION_PHOTO_BROADCAST);
		intent.setPackage(getPackageName());
		intent.putExtra("content", content.getText().toString());
		intent.putExtra("rating", ratingBar.getRating() * 20);
		intent.putExtra("storeId", id);
		intent.putExtra("commond_type", type);
		intent.putStringArrayListExtra("pic_upload_ok", pictures);
		sendBroadcast(intent);
		Bimp.tempSelectBitmap.clear();
		finish();
	}

	/** The picks, then an add tile while fewer than num are picked. */
	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int size = Bimp.tempSelectBitmap.size();
			return size < num ? size + 1 : size;
		}

		@Override
		public Object getItem(int position) {
			return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position < Bimp.tempSelectBitmap.size()) {
				image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap(120));
			} else {
				image.setImageResource(R.drawable.icon_addpic_focused);
			}
			return convertView;
		}
	}
}
