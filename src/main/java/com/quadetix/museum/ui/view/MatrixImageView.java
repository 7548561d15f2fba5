package com.quadetix.museum.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadetix.museum.ui.view.zoomview.PhotoViewAttacher;

/**
 * ImageView whose picture is fitted to its centre and can be dragged and pinch-zoomed through its
 * image Matrix (the work is done by a PhotoViewAttacher).
 */
public class MatrixImageView extends ImageView {
	protected PhotoViewAttacher mAttacher;

	public MatrixImageView(Context context) {
		this(context, null);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
		mAttacher.update();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Called by ImageView's own constructor too, before the attacher exists.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAttacher.update();
	}
}
