package com.quadetix.museum.ui.view.zoomview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Drag and pinch zoom for an ImageView through its image Matrix: the picture is first fitted to
 * the view's centre (update), then moved and scaled (1x to 4x) by the user's fingers. While the
 * picture is zoomed in, the parent (a pager) is asked not to take the drag. A single tap on the
 * picture reports where it fell as fractions of the picture's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						mSuppMatrix.postTranslate(-dx, -dy);
						apply();
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
						}
						return true;
					}
				});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = Math.max(MIN_SCALE / scale,
								Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						apply();
						return true;
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		mScaleDetector.onTouchEvent(ev);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(ev);
		}
		return true;
	}

	/** Fits the picture into the view's centre and drops the user's zoom and drag. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		int width = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int height = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		mBaseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width > 0 && height > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		}
		mSuppMatrix.reset();
		apply();
	}

	private void apply() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		return rect;
	}
}
