package com.fensaria.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * One picture: its MediaStore id (null for a photo just taken) and its file path.
 * Two items are equal when they name the same file, so a pick survives a re-read of the album.
 */
public class ImageItem {
	public String imageId;
	public String imagePath;

	public ImageItem(String imageId, String imagePath) {
		this.imageId = imageId;
		this.imagePath = imagePath;
	}

	/** The picture's URI, as the comment carries it. */
	public String getUri() {
		return Uri.fromFile(new File(imagePath)).toString();
	}

	/** A copy of the picture scaled down to about minSide pixels on its shorter side. */
	public Bitmap getBitmap(int minSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= minSide && options.outHeight / (sample * 2) >= minSide) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageItem && imagePath != null && imagePath.equals(((ImageItem) o).imagePath);
	}

	@Override
	public int hashCode() {
		return imagePath != null ? imagePath.hashCode() : 0;
	}
}
