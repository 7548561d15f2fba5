package com.quadetix.museum.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadetix.museum.R;

/**
 * A row of stars (RatingBar styleable). setStar shows whole stars filled and, with halfstart on
 * (the default), a remainder of half a star or more as a half star; the rest are empty. When
 * clickable, tapping a star sets that many stars.
 */
public class RatingBar extends LinearLayout {
	private int mStarCount;
	private int mStarSize;
	private boolean mHalfStar;
	private Drawable mStarEmpty;
	private Drawable mStarFill;
	private Drawable mStarHalf;

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
		mStarSize = a.getDimensionPixelSize(R.styleable.RatingBar_starImageSize,
				(int) (16 * getResources().getDisplayMetrics().density));
		mStarCount = a.getInteger(R.styleable.RatingBar_starCount, 5);
		mStarEmpty = a.getDrawable(R.styleable.RatingBar_starEmpty);
		mStarFill = a.getDrawable(R.styleable.RatingBar_starFill);
		mStarHalf = a.getDrawable(R.styleable.RatingBar_starHalf);
		boolean clickable = a.getBoolean(R.styleable.RatingBar_clickable, false);
		mHalfStar = a.getBoolean(R.styleable.RatingBar_halfstart, true);
		a.recycle();
		if (mStarEmpty == null) {
			mStarEmpty = getResources().getDrawable(R.drawable.ic_star_empty);
		}
		if (mStarFill == null) {
			mStarFill = getResources().getDrawable(R.drawable.ic_star_fill);
		}
		if (mStarHalf == null) {
			mStarHalf = getResources().getDrawable(R.drawable.ic_star_half);
		}
		for (int i = 0; i < mStarCount; i++) {
			ImageView star = new ImageView(context);
			star.setLayoutParams(new LayoutParams(mStarSize, mStarSize));
			star.setScaleType(ImageView.ScaleType.FIT_CENTER);
			star.setImageDrawable(copy(mStarEmpty));
			if (clickable) {
				final int count = i + 1;
				star.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (RatingBar.this.isEnabled()) {
							setStar(count);
						}
					}
				});
			}
			addView(star);
		}
	}

	public void setStar(float star) {
		star = Math.max(0, Math.min(star, mStarCount));
		int full = (int) star;
		boolean half = mHalfStar && star - full >= 0.5f;
		for (int i = 0; i < mStarCount; i++) {
			Drawable d = i < full ? mStarFill : (i == full && half ? mStarHalf : mStarEmpty);
			((ImageView) getChildAt(i)).setImageDrawable(copy(d));
		}
	}

	/** Each star gets its own drawable sharing the picture, as one drawable can serve one view. */
	private static Drawable copy(Drawable d) {
		return d.getConstantState() != null ? d.getConstantState().newDrawable() : d;
	}
}
