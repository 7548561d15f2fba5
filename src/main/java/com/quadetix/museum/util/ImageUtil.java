package com.quadetix.museum.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quadetix.museum.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows pictures through Universal Image Loader (configured by MainActivity.initImageLoader) and
 * reads pictures from the assets.
 */
public class ImageUtil {
	private static final String TAG = ImageUtil.class.getSimpleName();
	private static ImageUtil instance;
	private final DisplayImageOptions mHeaderOptions;

	public static ImageUtil getInstance() {
		if (instance == null) {
			instance = new ImageUtil();
		}
		return instance;
	}

	private ImageUtil() {
		mHeaderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.personal_title_touxiangd)
				.showImageForEmptyUri(R.drawable.personal_title_touxiangd)
				.showImageOnFail(R.drawable.personal_title_touxiangd)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/** Loads url into the view with the loader's default options. */
	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** Loads a user's avatar; the default avatar shows while loading, for no URL and on failure. */
	public void displayHeaderImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, mHeaderOptions);
	}

	/** The picture at assetPath in the assets, null when it can't be read. */
	public Bitmap getBm(Context context, String assetPath) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			AppLog.printE(TAG, e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
