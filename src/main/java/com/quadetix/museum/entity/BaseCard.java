/*
 * Pairs an Android ImageView with a text description so the two travel together; both are set in
 * the constructor and either can be read or reassigned later, with no checks, so either may be
 * null.
 */
package com.quadetix.museum.entity;

import android.widget.ImageView;

/**
 * Holds the ImageView itself; setters replace the stored reference.
 */
public class BaseCard {
	
	private ImageView mImageView;
	
	private String mDescription;
	
	public BaseCard(ImageView mImageView, String mDescription) {
		this.mImageView = mImageView;
		this.mDescription = mDescription;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setImageView(ImageView mImageView) {
		this.mImageView = mImageView;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	
}
