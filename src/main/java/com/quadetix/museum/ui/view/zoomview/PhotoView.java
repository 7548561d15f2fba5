package com.quadetix.museum.ui.view.zoomview;

import android.content.Context;
import android.util.AttributeSet;

import com.quadetix.museum.ui.view.MatrixImageView;

/**
 * A picture that can be dragged and pinch-zoomed and that reports taps on it.
 */
public class PhotoView extends MatrixImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}
}
