/*
 * ListView that stretches a header image while the user drags down with the list at its top.
 * onTouchEvent tracks raw Y between moves, adds half of each downward move to a stretch amount and
 * sets the image height to its measured height plus that amount. On release the original layout
 * height comes back, and a pull past HID_PULL_DP calls hidList. Without addChildView there is no
 * zoom view, and touches pass straight to ListView.
 */
package com.quadetix.museum.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadetix.museum.listener.HidListListener;

/**
 * ListView whose header (addChildView) holds an image that stretches while the list is pulled
 * down at its top; released after a pull past HID_PULL_DP the image springs back and the status
 * listener's hidList is called.
 */
public class PullZoomListView extends ListView {
	private static final int HID_PULL_DP = 100;

	private ImageView mZoomView;
	private int mZoomHeight;
	private int mZoomLpHeight;
	private float mStretch;
	private float mLastY = -1;
	private HidListListener mStatusListener;

	public PullZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChildView(View header, ImageView zoomView) {
		addHeaderView(header);
		mZoomView = zoomView;
	}

	public void setStatusListener(HidListListener listener) {
		mStatusListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded DOWN starts tracking here, so its first delta is zero.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mZoomView != null && atTop() && (mStretch > 0 || deltaY > 0)) {
				// Heights are captured when a stretch starts: the measured height to grow from,
				// and the layout height to restore, which may be WRAP_CONTENT or MATCH_PARENT
				// rather than pixels.
				if (mStretch == 0) {
					mZoomHeight = mZoomView.getHeight();
					mZoomLpHeight = mZoomView.getLayoutParams().height;
				}
				// Half the finger's travel stretches the image, so a 60 px drag adds 30 px;
				// dragging back up shrinks it, and at 0 the layout height is restored.
				mStretch = Math.max(0, mStretch + deltaY / 2);
				setZoomHeight(mStretch > 0 ? mZoomHeight + (int) mStretch : mZoomLpHeight);
			}
			break;
		default:
			mLastY = -1;
			if (mStretch > 0) {
				// HID_PULL_DP is in dp: at density 2 a stretch over 200 px calls hidList, which
				// needs twice that finger travel because of the halving.
				boolean hide = mStretch > HID_PULL_DP * getResources().getDisplayMetrics().density;
				mStretch = 0;
				setZoomHeight(mZoomLpHeight);
				if (hide && mStatusListener != null) {
					mStatusListener.hidList();
				}
			}
			break;
		}
		// The event always reaches ListView too, so scrolling and taps keep working during a
		// stretch.
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		// At the top means the first row is showing and its top is not above the list's top edge.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private void setZoomHeight(int height) {
		ViewGroup.LayoutParams lp = mZoomView.getLayoutParams();
		lp.height = height;
		mZoomView.setLayoutParams(lp);
	}
}
